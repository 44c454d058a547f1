/* Stand-in for the MoPub SDK: only what this project calls. No network; see adstandin.AdPlaceholder. */
package com.mopub.nativeads;

/** Names the app's ad row layout and the views in it that the renderer fills. */
public class ViewBinder {
    final int layoutId;
    final int iconImageId;
    final int titleId;
    final int privacyInformationIconImageId;

    private ViewBinder(Builder builder) {
        layoutId = builder.layoutId;
        iconImageId = builder.iconImageId;
        titleId = builder.titleId;
        privacyInformationIconImageId = builder.privacyInformationIconImageId;
    }

    public static final class Builder {
        private final int layoutId;
        private int iconImageId;
        private int titleId;
        private int privacyInformationIconImageId;

        public Builder(int layoutId) {
            this.layoutId = layoutId;
        }

        public Builder iconImageId(int id) {
            iconImageId = id;
            return this;
        }

        public Builder titleId(int id) {
            titleId = id;
            return this;
        }

        public Builder privacyInformationIconImageId(int id) {
            privacyInformationIconImageId = id;
            return this;
        }

        public ViewBinder build() {
            return new ViewBinder(this);
        }
    }
}
