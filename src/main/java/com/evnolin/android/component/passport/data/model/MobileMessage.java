/*
 * Jackson target for a reply carrying a code hash, a time limit and whether a validation code is
 * needed; JSON keys with no matching field are ignored.
 */
package com.evnolin.android.component.passport.data.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

@JsonIgnoreProperties(ignoreUnknown = true)
public class MobileMessage {
    /**
     * codehash : c703dc52fccc556587b05ff2354785df
     * time_limit : 120
     * need_validcode
     */
    private String codehash;
    /**
     * Public field with no getter, so Jackson writes time_limit into it directly and callers read
     * the field itself.
     */
    @JsonProperty("time_limit")
    public int timeLimit;

    @JsonProperty("need_validcode") //判断是否需要验证码
    private boolean needValidcode;

    public String getCodehash() {
        return codehash;
    }

    public void setCodehash(String codehash) {
        this.codehash = codehash;
    }

    public void setTimeLimit(int timeLimit) {
        this.timeLimit = timeLimit;
    }

    public void setNeedValidcode(boolean needValidcode) {
        this.needValidcode = needValidcode;
    }

    public boolean isNeedValidcode() {
        return needValidcode;
    }
}
