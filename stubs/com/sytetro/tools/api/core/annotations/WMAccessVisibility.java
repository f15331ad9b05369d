// Stands in for the hosting platform's annotation; enforces nothing.
package com.sytetro.tools.api.core.annotations;

import com.sytetro.tools.api.core.models.AccessSpecifier;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.RUNTIME)
public @interface WMAccessVisibility {
    AccessSpecifier value();
}
