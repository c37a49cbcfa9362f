package com.dradetor.mobile.utils.helper;

/**
 * Input formats shared by the screens.
 */
public class InputHelper {

    /**
     * Date patterns for SimpleDateFormat.
     */
    public enum InputHelperDateFormat {
        Date("yyyy/MM/dd");

        private final String description;

        InputHelperDateFormat(String description) {
            this.description = description;
        }

        public String getDescription() {
            return description;
        }
    }
}
