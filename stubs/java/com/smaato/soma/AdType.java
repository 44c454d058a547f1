// Stand-in for the Smaato SDK (com.smaato.soma): the kind of a received ad.
package com.smaato.soma;

public enum AdType {
    DISPLAY, MEDIATION
}
