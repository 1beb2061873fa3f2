/*
 * Holds a push message that has been deserialised and has getters only. The static nested classes
 * model the style tree: text with a colour and a font size, and a background with a colour and an
 * alpha. Click behaviour uses the separate MqttMessageClick and MqttMessageButtons types. Every
 * value is a string, including numbers such as speed, count and sizes, and any key missing from
 * the JSON leaves its field null.
 */
package com.lorlenix.sdk.subscribe.MqttMessage;

import java.util.List;

/**
 * A push message as JSON; field names are the JSON keys. Flags ("is_alpha", "close_button", ...) are "0"/"1".
 */
public class MqttMessageBody {
    /**
     * type and action describe the message as a whole; each click object carries its own action.
     */
    private String type;
    private String action;
    private String url;
    private String message;
    private String title;
    /**
     * speed, count, position and direction stay text, and converting them to numbers or positions
     * is left to the reader.
     */
    private String speed;
    private String count;
    private String position;
    private String direction;
    private MqttMessageStyle style;
    /**
     * The top-level click applies to the message itself, while each entry in buttons holds a click
     * of its own.
     */
    private MqttMessageClick click;
    private List<MqttMessageButtons> buttons;
    /**
     * The flags are null when absent, so compare them as "1".equals(flag) to avoid a
     * NullPointerException.
     */
    private String is_alpha;
    private String close_button;
    private String close_docker;
    private String shade_close;
    private String is_can_back;
    private String retry;
    private String icon_url;

    public String getType() {
        return type;
    }

    public String getAction() {
        return action;
    }

    public String getUrl() {
        return url;
    }

    public String getMessage() {
        return message;
    }

    public String getTitle() {
        return title;
    }

    public String getSpeed() {
        return speed;
    }

    public String getCount() {
        return count;
    }

    public String getPosition() {
        return position;
    }

    public String getDirection() {
        return direction;
    }

    public MqttMessageStyle getStyle() {
        return style;
    }

    public MqttMessageClick getClick() {
        return click;
    }

    public List<MqttMessageButtons> getButtons() {
        return buttons;
    }

    public String getIs_alpha() {
        return is_alpha;
    }

    public String getClose_button() {
        return close_button;
    }

    public String getClose_docker() {
        return close_docker;
    }

    public String getShade_close() {
        return shade_close;
    }

    public String getIs_can_back() {
        return is_can_back;
    }

    public String getRetry() {
        return retry;
    }

    public String getIcon_url() {
        return icon_url;
    }

    /**
     * "style": {"text": {...}, "background": {...}, "width", "height" (dp), "landscape"}
     */
    public static class MqttMessageStyle {
        private MqttMessageText text;
        private MqttMessageBackground background;
        /**
         * width and height are text, so parsing them and converting dp to pixels both fall to the
         * reader.
         */
        private String width;
        private String height;
        private String landscape;

        public MqttMessageText getText() {
            return text;
        }

        public MqttMessageBackground getBackground() {
            return background;
        }

        public String getWidth() {
            return width;
        }

        public String getHeight() {
            return height;
        }

        public String getLandscape() {
            return landscape;
        }
    }

    /**
     * Holds the text colour and a nested font, which carries only a size.
     */
    public static class MqttMessageText {
        private String color;
        private MqttMessageFont font;

        public String getColor() {
            return color;
        }

        public MqttMessageFont getFont() {
            return font;
        }
    }

    public static class MqttMessageFont {
        private String size;

        public String getSize() {
            return size;
        }
    }

    /**
     * The background colour and alpha are both text, and this class fixes no scale for alpha.
     */
    public static class MqttMessageBackground {
        private String color;
        private String alpha;

        public String getColor() {
            return color;
        }

        public String getAlpha() {
            return alpha;
        }
    }
}
