/*
 * An empty class that declares no fields, constructors or methods.
 */
package com.cydera.securitymonitor.app.ui;

public class BaseApplication {
}
