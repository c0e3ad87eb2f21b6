/*
 * Jackson fills the private sid through the field, since its getter makes the property visible.
 */
package com.evnolin.android.component.passport.data.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class Session {
    private String sid;

    public String getSid() {
        return sid;
    }
}
