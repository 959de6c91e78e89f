/*
 * Gives the app its Application class; RadioactiveApp records the instance as shared.
 */
package net.pelvonia;

import sg.radioactive.app.common.RadioactiveApp;

public class XApplication extends RadioactiveApp {
}
