/*
 * Extends the support FileProvider without changes, giving this module a provider class of its
 * own.
 */
package com.evnolin.android.component.passport.util;

import android.support.v4.content.FileProvider;

public class PassportFileProvider extends FileProvider {
}
