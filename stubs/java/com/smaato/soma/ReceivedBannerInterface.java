// Stand-in for the Smaato SDK (com.smaato.soma): a received ad.
package com.smaato.soma;

public interface ReceivedBannerInterface {
}
