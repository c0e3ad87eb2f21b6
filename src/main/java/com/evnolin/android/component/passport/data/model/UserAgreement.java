/*
 * The agreement text is read through the private field, exposed by its getter; unknown fields are
 * skipped.
 */
package com.evnolin.android.component.passport.data.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * 用户协议，agreement 为 html 文本。
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class UserAgreement {
    private String agreement;

    public String getAgreement() {
        return agreement;
    }
}
