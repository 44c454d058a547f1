/*
 * Empty marker type with no fields, so only its class carries any meaning.
 */
package com.beltebex.two.entity.feedback;

public class EventBusAddPic {

    public EventBusAddPic() {
    }
}
