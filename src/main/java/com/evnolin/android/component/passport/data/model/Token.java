/*
 * Holds the login token values returned by the passport API and turns three of them into a cookie
 * string. Jackson fills it through the getter and setter pairs, whose names match the JSON keys,
 * and ignores any other keys. It also travels between Android components as a Parcelable.
 * PassportInterceptor sends getCookie as the Cookie header on each request while a token is set.
 */
package com.evnolin.android.component.passport.data.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.evnolin.android.component.common.util.character.StringUtil;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * 登录token接口数据。
 *
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class Token implements Parcelable {
    private String ppinf17173;
    private String pprdig17173;
    private String ppmdig17173;
    /**
     * Stored and parcelled like the others, but not part of the cookie.
     */
    private String client_key;

    public String getPpinf17173() {
        return ppinf17173;
    }

    public void setPpinf17173(String ppinf17173) {
        this.ppinf17173 = ppinf17173;
    }

    public String getPprdig17173() {
        return pprdig17173;
    }

    public void setPprdig17173(String pprdig17173) {
        this.pprdig17173 = pprdig17173;
    }

    public String getPpmdig17173() {
        return ppmdig17173;
    }

    public void setPpmdig17173(String ppmdig17173) {
        this.ppmdig17173 = ppmdig17173;
    }

    public String getClient_key() {
        return client_key;
    }

    public void setClient_key(String client_key) {
        this.client_key = client_key;
    }

    /**
     * 获取登录cookie
     */
    public String getCookie() {
        // Returns an empty string when StringUtil.isEmpty reports ppinf17173 empty; otherwise the
        // three pairs are joined with "; ", e.g. values a, b, c give "ppinf17173=a; pprdig17173=b;
        // ppmdig17173=c".
        return StringUtil.isEmpty(ppinf17173) ? "" : ("ppinf17173" + "=" + ppinf17173 + "; " + "pprdig17173" + "=" + pprdig17173 + "; " + "ppmdig17173" + "=" + ppmdig17173);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Write order must match the read order in Token(Parcel); adding a field means changing
        // both.
        dest.writeString(this.ppinf17173);
        dest.writeString(this.pprdig17173);
        dest.writeString(this.ppmdig17173);
        dest.writeString(this.client_key);
    }

    public Token() {
    }

    protected Token(Parcel in) {
        this.ppinf17173 = in.readString();
        this.pprdig17173 = in.readString();
        this.ppmdig17173 = in.readString();
        this.client_key = in.readString();
    }

    public static final Parcelable.Creator<Token> CREATOR = new Parcelable.Creator<Token>() {
        @Override
        public Token createFromParcel(Parcel source) {
            return new Token(source);
        }

        @Override
        public Token[] newArray(int size) {
            return new Token[size];
        }
    };
}
