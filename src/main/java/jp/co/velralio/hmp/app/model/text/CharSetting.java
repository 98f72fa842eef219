package jp.co.velralio.hmp.app.model.text;

/**
 * Per-font settings for a vertical-text glyph: rotation, mirroring and offset (times the font
 * size); a character without an entry is drawn plainly. FlipStyle, RotateDegrees, offsetX and
 * offsetY come from the SDK's CharSetting, and so does the glyph table: every font uses it.
 */
public class CharSetting extends jp.co.velralio.hmp.sdk.image.generator.CharSetting {

    public final char character;

    // HtmlRender reads flip/rotate, StampRenderer flipStyle/rotateDegrees.
    public final FlipStyle flip;

    public final RotateDegrees rotate, rotateDegrees;

    public static final CharSetting[] defaultSettings = wrap(settings);

    public static final CharSetting[] gyoshotaiSettings = defaultSettings, gothicBSettings = defaultSettings,
            seikaishotaiSettings = defaultSettings, hakushuPenkaishotaiSettings = defaultSettings,
            minchoLSettings = defaultSettings, heiseiMarugothicSettings = defaultSettings,
            heiseiMarugothictaiW4Settings = defaultSettings, soeiKakupopSettings = defaultSettings,
            soeiKakupoptaiSettings = defaultSettings;

    private CharSetting(jp.co.velralio.hmp.sdk.image.generator.CharSetting s) {
        super(s.codePoint, s.rotation, s.flipStyle, s.offsetX, s.offsetY);
        character = (char) s.codePoint;
        flip = s.flipStyle;
        rotate = rotateDegrees = s.rotation;
    }

    private static CharSetting[] wrap(jp.co.velralio.hmp.sdk.image.generator.CharSetting[] sdk) {
        CharSetting[] result = new CharSetting[sdk.length];
        for (int i = 0; i < sdk.length; i++) {
            result[i] = new CharSetting(sdk[i]);
        }
        return result;
    }
}
