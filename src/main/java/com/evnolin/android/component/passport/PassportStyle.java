/*
 * Singleton holding the passport screens' style: a theme id that can be changed, and transition
 * animation settings that always report their initial defaults.
 */
package com.evnolin.android.component.passport;

/**
 * 通行证样式变量
 */
public class PassportStyle {
    /**
     * 0 until setTheme is called; the only style value here that can change.
     */
    private int theme;
    /**
     * Defaults come from this module's R.anim resources and are returned unchanged by the getters.
     */
    private int enterAnim = R.anim.passport_default_enter;
    private int exitAnim = R.anim.passport_default_exit;
    private int popEnterAnim = R.anim.passport_default_pop_enter;
    private int popExitAnim = R.anim.passport_default_pop_exit;
    private boolean animEnable = true;
    private volatile static PassportStyle sPassportStyle;

    /**
     * Same lazy double-checked singleton as Passport, with volatile on the field.
     */
    public static PassportStyle getInstance() {
        if (sPassportStyle == null) {
            synchronized (PassportStyle.class) {
                if (sPassportStyle == null) {
                    sPassportStyle = new PassportStyle();
                }
            }
        }
        return sPassportStyle;
    }

    public int getEnterAnim() {
        return enterAnim;
    }

    // 以下动画相关的 setter 均不生效，始终保持默认值
    public void setEnterAnim(int enterAnim) {
    }

    public int getExitAnim() {
        return exitAnim;
    }

    public void setExitAnim(int exitAnim) {
    }

    public int getPopEnterAnim() {
        return popEnterAnim;
    }

    public void setPopEnterAnim(int popEnterAnim) {
    }

    public int getPopExitAnim() {
        return popExitAnim;
    }

    public void setPopExitAnim(int popExitAnim) {
    }

    public boolean isAnimEnable() {
        return animEnable;
    }

    public void setAnimEnable(boolean animEnable) {
    }

    public int getTheme() {
        return theme;
    }

    /**
     * Stored as given, with no check that the id names a theme resource.
     */
    public void setTheme(int theme) {
        this.theme = theme;
    }
}
