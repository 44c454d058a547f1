// Stand-in for the Smaato SDK (com.smaato.soma.exception): a landing page could not be closed.
package com.smaato.soma.exception;

public class ClosingLandingPageFailed extends Exception {
}
