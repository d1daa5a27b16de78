package com.obvezo.tm1.odata.interaction;

/**
 * Event describing the progress of an interactor request.
 */
public class InteractionEvent {

    /**
     * begin is fired before each request; failed or end is fired after it.
     */
    public enum EventType {
        begin,
        failed,
        end,
        emptyUrl
    }
    
    // message which is sent by interactor
    private String message;
    
   /**
     * Request name
     */
    private String requestName;
    
    /**
     * The request event type
     */
    private EventType type;

    
    /**
     * message may be null: begin and end events, and some failures, carry no message.
     */
    public InteractionEvent(String requestName,EventType type, String message) {
        this.requestName = requestName;
        this.type = type;
        this.message = message;
    }
    
    /**
     * Get the request name.
     * @return the requestName
     */
    public String getRequestName() {
        return requestName;
    }

    /**
     * Get event type
     */
    public EventType getType() {
        return type;
    }
    
    /**
     * Get message
     */
    public String getMessage() {
        return message;
    }

}
