/* Stand-in for the Tappx SDK: only what this project calls. No network; see adstandin.AdPlaceholder. */
package com.tappx.sdk.android;

/** Targeting for a request. Only the test-ads flag is read back; the placeholder ad fits everyone. */
public class AdRequest {
    private boolean useTestAds;

    public AdRequest useTestAds(boolean useTestAds) {
        this.useTestAds = useTestAds;
        return this;
    }

    public boolean isUseTestAds() {
        return useTestAds;
    }

    public AdRequest age(int age) { return this; }
    public AdRequest gender(Gender gender) { return this; }
    public AdRequest keywords(String keywords) { return this; }
    public AdRequest maritalStatus(MaritalStatus maritalStatus) { return this; }
    public AdRequest mediator(String mediator) { return this; }

    public enum Gender { MALE, FEMALE, UNKNOWN }

    public enum MaritalStatus { SINGLE, MARRIED, DIVORCED, WIDOWED, UNKNOWN }
}
