package com.obvezo.tm1.odata.interaction;

/**
 * A listener for listening the application events
 */
public interface InteractionListener {
    /**
     * This method is called when application event occurs
     * @param event : Application request event
     */
	public void onInteractionEvent(InteractionEvent event);
}
