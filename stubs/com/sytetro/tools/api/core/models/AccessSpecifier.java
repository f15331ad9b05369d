// Stands in for the hosting platform's type; enforces nothing.
package com.sytetro.tools.api.core.models;

public enum AccessSpecifier {
    APP_ONLY
}
