/*
 * Keeps a fixed table that pairs character code points with a quarter-turn rotation, a mirror
 * style and an X/Y offset. Each CharSetting object holds five final fields set once by one of two
 * constructors, and the shorter constructor fills in Flip_NONE. The static settings array is built
 * a single time when the class is initialized, using both constructors. After that, its entries
 * are read through the public fields, since the class offers no methods of its own. Code points
 * absent from the array have no CharSetting here.
 */
package jp.co.velralio.hmp.sdk.image.generator;

/**
 * This class have charactor settings about rotation, flipping, position
 * and th two-byte characters. 
 */

public class CharSetting{
	/**
	 * Mirror choice stored with each entry. In the settings table, Flip_Y appears in eight
	 * entries: five paired with Rotate_90, two with Rotate_0 and one with Rotate_270. Every other
	 * entry gets Flip_NONE from the four-argument constructor.
	 */
	public enum FlipStyle {
		/**
		 * Default set by the four-argument constructor. The five-argument constructor would also
		 * accept it, but no table entry passes it explicitly, so every Flip_NONE in the table
		 * comes from the shorter form.
		 */
		Flip_NONE,
		/**
		 * Like every enum constant, its ordinal() follows its declaration position, which is 1
		 * here. Inserting or reordering constants above it would change that number for any code
		 * that stores or compares ordinals.
		 */
		Flip_X,
		/**
		 * Used with offsets in two table entries whose numbers mirror each other: 0x301D has
		 * Rotate_0 with (-0.5, 0.5), and 0x301F has Rotate_0 with (0.5, -0.5). The other six
		 * Flip_Y entries keep zero offsets.
		 */
		Flip_Y,
		/**
		 * Last constant, with ordinal 3. Appending new constants after it leaves the ordinals of
		 * the four existing constants unchanged, whereas inserting before it would shift them.
		 */
		Flip_ORIGIN
	}
	/**
	 * Quarter-turn rotation choice. Each constant's ordinal times 90 equals the number in its
	 * name, for example Rotate_180 has ordinal 2 and 2 × 90 = 180, but this holds only while the
	 * constants stay in this order. The trailing comma after Rotate_270 is legal Java and adds no
	 * constant.
	 */
	public enum RotateDegrees {
		/**
		 * Requests no turn. Entries 0x3300 through 0x337F and 0xFE45/0xFE46 pair it with Flip_NONE
		 * and a (0, 0) offset, so listing the code point is all they carry. Other Rotate_0 entries
		 * shift instead: 0x3041 uses (0.15, -0.1), 0x30E7 uses (0.1, -0.15), 0x3001 uses (0.65,
		 * -0.65) and 0xFF0C uses (0.7, -0.6).
		 */
		Rotate_0,
		/**
		 * Every ASCII and Latin-1 entry in the table uses this value with a zero offset, as do
		 * many entries above 0x00FF. Among all Rotate_90 entries, only 0x2025 and 0x2026 have a
		 * nonzero offset, both (0, -0.3). The five Rotate_90 entries with Flip_Y keep (0, 0).
		 */
		Rotate_90,
		/**
		 * Used by exactly four table entries, all with nonzero offsets, in two mirrored pairs.
		 * 0x2018 has (-0.3, 0) and 0x2019 has (0.3, -0.6). 0x201C has (-0.25, 0) and 0x201D has
		 * (0.25, -0.6). The X offsets flip sign within each pair, and only the second entry of
		 * each pair moves in Y.
		 */
		Rotate_180,
		/**
		 * Used by four entries. Three of them, 0x2014, 0x2015 and 0xFF1D, combine it with
		 * Flip_NONE and a (0, 0) offset. The fourth, 0x30FC, combines it with Flip_Y, also with a
		 * zero offset.
		 */
		Rotate_270,
	}

    /**
     * Construct CharacterSetting object 
     * @param codePoint Character code point number
     * @param rotation  Degrees of rotation
     * @param flipStyle Flipping style 
     * @param offsetX Offset setting of X coordinate on right-side
     * @param offsetY Offset setting of Y coordinate on right-side
     */
    public CharSetting(int codePoint, 
    	RotateDegrees rotation, 
    	FlipStyle flipStyle, 
    	float offsetX, 
    	float offsetY) {

    	// Each final field must be assigned exactly once in every constructor, or compilation
    	// fails. No argument is checked or changed, so the values given to this constructor are
    	// exactly what the public fields later return.
    	this.codePoint = codePoint;
    	// Enum constants are single shared instances, so keeping the reference fixes the rotation
    	// for this object's whole life.
    	this.rotation = rotation;
    	// This is the only constructor through which a flip other than Flip_NONE can be set. The
    	// settings table calls it solely to pass Flip_Y, eight times in all.
    	this.flipStyle = flipStyle;
    	// Offsets are stored as given, with no scaling or limit. Across the table, offsetX ranges
    	// from -0.5 to 0.7, with 0.7 used by 0xFF0C and 0xFF0E.
    	this.offsetX = offsetX;
    	// offsetY is set independently of offsetX. Across the table it ranges from -0.65, used by
    	// 0x3001 and 0x3002, up to 0.5, used by 0x301D.
    	this.offsetY = offsetY;
    }

    /**
     * Construct CharacterSetting object with default flipping setting
     * @param codePoint Character code point number
     * @param rotation  Degrees of rotation
     * @param offsetX Offset setting of X coordinate on right-side
     * @param offsetY Offset setting of Y coordinate on right-side
     */
    public CharSetting(int codePoint, RotateDegrees rotation, float offsetX, float offsetY)
    {
    	// Repeats the assignments of the five-argument constructor instead of delegating through
    	// this(...). A field added later must therefore be assigned in both constructors, or the
    	// final-field rule stops compilation.
    	this.codePoint = codePoint;
    	this.rotation = rotation;
    	// Fixed default flip. Every table entry written without a FlipStyle gets it here; for
    	// example, 0x0041 becomes Rotate_90, Flip_NONE, offsetX 0 and offsetY 0.
    	this.flipStyle = FlipStyle.Flip_NONE;
    	// The parameter order is the five-argument order with flipStyle removed. Because FlipStyle
    	// and float are unrelated types, a call such as (cp, rot, 0.0f, 0.0f) can only resolve to
    	// this constructor.
    	this.offsetX = offsetX;
    	// As in the other constructor, the Y offset is stored unchanged. For example, 0x2025 is
    	// built through this constructor with (0, -0.3), so its offsetY is -0.3.
    	this.offsetY = offsetY;
    }
    
    // Character code point.
    public final int codePoint;

    // Degrees of rotation.
    public final RotateDegrees rotation;

    // Flipping style of character.
    public final FlipStyle flipStyle;

    // Offset X for character coordinate on right-side. 
    public final float offsetX;

    // Offset Y for character coordinate on right-side.
    public final float offsetY; 

    // All charactor seettings on two-byte character.
    public static final CharSetting[] settings;

    static{
    	// Runs once when the class is first initialized, and the JVM finishes it before any thread
    	// can read settings. The entries are written in strictly ascending codePoint order with no
    	// repeats, and placing a new entry at its sorted position keeps that order. Every code
    	// point is at most 0xFFFF, so each fits in a single Java char. The ASCII group covers 0x21
    	// through 0x7E without gaps. For example, the element for 0x3041 holds Rotate_0,
    	// Flip_NONE, offsetX 0.15 and offsetY -0.1.
    	settings = new CharSetting[]{
    		// ASCII symbols, alphabet, number
    		new CharSetting(0x0021, RotateDegrees.Rotate_90,0.0f, 0.0f),
    		new CharSetting(0x0022, RotateDegrees.Rotate_90,0.0f, 0.0f),
    		new CharSetting(0x0023, RotateDegrees.Rotate_90,0.0f, 0.0f),
    		new CharSetting(0x0024, RotateDegrees.Rotate_90,0.0f, 0.0f),
    		new CharSetting(0x0025, RotateDegrees.Rotate_90,0.0f, 0.0f),
    		new CharSetting(0x0026, RotateDegrees.Rotate_90,0.0f, 0.0f),
    		new CharSetting(0x0027, RotateDegrees.Rotate_90,0.0f, 0.0f),
    		new CharSetting(0x0028, RotateDegrees.Rotate_90,0.0f, 0.0f),
    		new CharSetting(0x0029, RotateDegrees.Rotate_90,0.0f, 0.0f),
    		new CharSetting(0x002A, RotateDegrees.Rotate_90,0.0f, 0.0f),
    		new CharSetting(0x002B, RotateDegrees.Rotate_90,0.0f, 0.0f),
    		new CharSetting(0x002C, RotateDegrees.Rotate_90,0.0f, 0.0f),
    		new CharSetting(0x002D, RotateDegrees.Rotate_90,0.0f, 0.0f),
    		new CharSetting(0x002E, RotateDegrees.Rotate_90,0.0f, 0.0f),
    		new CharSetting(0x002F, RotateDegrees.Rotate_90,0.0f, 0.0f),
    		new CharSetting(0x0030, RotateDegrees.Rotate_90,0.0f, 0.0f),
    		new CharSetting(0x0031, RotateDegrees.Rotate_90,0.0f, 0.0f),
    		new CharSetting(0x0032, RotateDegrees.Rotate_90,0.0f, 0.0f),
    		new CharSetting(0x0033, RotateDegrees.Rotate_90,0.0f, 0.0f),
    		new CharSetting(0x0034, RotateDegrees.Rotate_90,0.0f, 0.0f),
    		new CharSetting(0x0035, RotateDegrees.Rotate_90,0.0f, 0.0f),
    		new CharSetting(0x0036, RotateDegrees.Rotate_90,0.0f, 0.0f),
    		new CharSetting(0x0037, RotateDegrees.Rotate_90,0.0f, 0.0f),
    		new CharSetting(0x0038, RotateDegrees.Rotate_90,0.0f, 0.0f),
    		new CharSetting(0x0039, RotateDegrees.Rotate_90,0.0f, 0.0f),
    		new CharSetting(0x003A, RotateDegrees.Rotate_90,0.0f, 0.0f),
    		new CharSetting(0x003B, RotateDegrees.Rotate_90,0.0f, 0.0f),
    		new CharSetting(0x003C, RotateDegrees.Rotate_90,0.0f, 0.0f),
    		new CharSetting(0x003D, RotateDegrees.Rotate_90,0.0f, 0.0f),
    		new CharSetting(0x003E, RotateDegrees.Rotate_90,0.0f, 0.0f),
    		new CharSetting(0x003F, RotateDegrees.Rotate_90,0.0f, 0.0f),
    		new CharSetting(0x0040, RotateDegrees.Rotate_90,0.0f, 0.0f),
    		new CharSetting(0x0041, RotateDegrees.Rotate_90,0.0f, 0.0f),
    		new CharSetting(0x0042, RotateDegrees.Rotate_90,0.0f, 0.0f),
    		new CharSetting(0x0043, RotateDegrees.Rotate_90,0.0f, 0.0f),
    		new CharSetting(0x0044, RotateDegrees.Rotate_90,0.0f, 0.0f),
    		new CharSetting(0x0045, RotateDegrees.Rotate_90,0.0f, 0.0f),
    		new CharSetting(0x0046, RotateDegrees.Rotate_90,0.0f, 0.0f),
    		new CharSetting(0x0047, RotateDegrees.Rotate_90,0.0f, 0.0f),
    		new CharSetting(0x0048, RotateDegrees.Rotate_90,0.0f, 0.0f),
    		new CharSetting(0x0049, RotateDegrees.Rotate_90,0.0f, 0.0f),
    		new CharSetting(0x004A, RotateDegrees.Rotate_90,0.0f, 0.0f),
    		new CharSetting(0x004B, RotateDegrees.Rotate_90,0.0f, 0.0f),
    		new CharSetting(0x004C, RotateDegrees.Rotate_90,0.0f, 0.0f),
    		new CharSetting(0x004D, RotateDegrees.Rotate_90,0.0f, 0.0f),
    		new CharSetting(0x004E, RotateDegrees.Rotate_90,0.0f, 0.0f),
    		new CharSetting(0x004F, RotateDegrees.Rotate_90,0.0f, 0.0f),
    		new CharSetting(0x0050, RotateDegrees.Rotate_90,0.0f, 0.0f),
    		new CharSetting(0x0051, RotateDegrees.Rotate_90,0.0f, 0.0f),
    		new CharSetting(0x0052, RotateDegrees.Rotate_90,0.0f, 0.0f),
    		new CharSetting(0x0053, RotateDegrees.Rotate_90,0.0f, 0.0f),
    		new CharSetting(0x0054, RotateDegrees.Rotate_90,0.0f, 0.0f),
    		new CharSetting(0x0055, RotateDegrees.Rotate_90,0.0f, 0.0f),
    		new CharSetting(0x0056, RotateDegrees.Rotate_90,0.0f, 0.0f),
    		new CharSetting(0x0057, RotateDegrees.Rotate_90,0.0f, 0.0f),
    		new CharSetting(0x0058, RotateDegrees.Rotate_90,0.0f, 0.0f),
    		new CharSetting(0x0059, RotateDegrees.Rotate_90,0.0f, 0.0f),
    		new CharSetting(0x005A, RotateDegrees.Rotate_90,0.0f, 0.0f),
    		new CharSetting(0x005B, RotateDegrees.Rotate_90,0.0f, 0.0f),
    		new CharSetting(0x005C, RotateDegrees.Rotate_90,0.0f, 0.0f),
    		new CharSetting(0x005D, RotateDegrees.Rotate_90,0.0f, 0.0f),
    		new CharSetting(0x005E, RotateDegrees.Rotate_90,0.0f, 0.0f),
    		new CharSetting(0x005F, RotateDegrees.Rotate_90,0.0f, 0.0f),
    		new CharSetting(0x0060, RotateDegrees.Rotate_90,0.0f, 0.0f),
    		new CharSetting(0x0061, RotateDegrees.Rotate_90,0.0f, 0.0f),
    		new CharSetting(0x0062, RotateDegrees.Rotate_90,0.0f, 0.0f),
    		new CharSetting(0x0063, RotateDegrees.Rotate_90,0.0f, 0.0f),
    		new CharSetting(0x0064, RotateDegrees.Rotate_90,0.0f, 0.0f),
    		new CharSetting(0x0065, RotateDegrees.Rotate_90,0.0f, 0.0f),
    		new CharSetting(0x0066, RotateDegrees.Rotate_90,0.0f, 0.0f),
    		new CharSetting(0x0067, RotateDegrees.Rotate_90,0.0f, 0.0f),
    		new CharSetting(0x0068, RotateDegrees.Rotate_90,0.0f, 0.0f),
    		new CharSetting(0x0069, RotateDegrees.Rotate_90,0.0f, 0.0f),
    		new CharSetting(0x006A, RotateDegrees.Rotate_90,0.0f, 0.0f),
    		new CharSetting(0x006B, RotateDegrees.Rotate_90,0.0f, 0.0f),
    		new CharSetting(0x006C, RotateDegrees.Rotate_90,0.0f, 0.0f),
    		new CharSetting(0x006D, RotateDegrees.Rotate_90,0.0f, 0.0f),
    		new CharSetting(0x006E, RotateDegrees.Rotate_90,0.0f, 0.0f),
    		new CharSetting(0x006F, RotateDegrees.Rotate_90,0.0f, 0.0f),
    		new CharSetting(0x0070, RotateDegrees.Rotate_90,0.0f, 0.0f),
    		new CharSetting(0x0071, RotateDegrees.Rotate_90,0.0f, 0.0f),
    		new CharSetting(0x0072, RotateDegrees.Rotate_90,0.0f, 0.0f),
    		new CharSetting(0x0073, RotateDegrees.Rotate_90,0.0f, 0.0f),
    		new CharSetting(0x0074, RotateDegrees.Rotate_90,0.0f, 0.0f),
    		new CharSetting(0x0075, RotateDegrees.Rotate_90,0.0f, 0.0f),
    		new CharSetting(0x0076, RotateDegrees.Rotate_90,0.0f, 0.0f),
    		new CharSetting(0x0077, RotateDegrees.Rotate_90,0.0f, 0.0f),
    		new CharSetting(0x0078, RotateDegrees.Rotate_90,0.0f, 0.0f),
    		new CharSetting(0x0079, RotateDegrees.Rotate_90,0.0f, 0.0f),
    		new CharSetting(0x007A, RotateDegrees.Rotate_90,0.0f, 0.0f),
    		new CharSetting(0x007B, RotateDegrees.Rotate_90,0.0f, 0.0f),
    		new CharSetting(0x007C, RotateDegrees.Rotate_90,0.0f, 0.0f),
    		new CharSetting(0x007D, RotateDegrees.Rotate_90,0.0f, 0.0f),
    		new CharSetting(0x007E, RotateDegrees.Rotate_90,0.0f, 0.0f),

    		// Latin-1 supplement
    		new CharSetting(0x00A0, RotateDegrees.Rotate_90,0.0f, 0.0f),
    		new CharSetting(0x00A1, RotateDegrees.Rotate_90,0.0f, 0.0f),
    		new CharSetting(0x00A2, RotateDegrees.Rotate_90,0.0f, 0.0f),
    		new CharSetting(0x00A3, RotateDegrees.Rotate_90,0.0f, 0.0f),
    		new CharSetting(0x00A4, RotateDegrees.Rotate_90,0.0f, 0.0f),
    		new CharSetting(0x00A5, RotateDegrees.Rotate_90,0.0f, 0.0f),
    		new CharSetting(0x00A6, RotateDegrees.Rotate_90,0.0f, 0.0f),
    		new CharSetting(0x00A7, RotateDegrees.Rotate_90,0.0f, 0.0f),
    		new CharSetting(0x00A8, RotateDegrees.Rotate_90,0.0f, 0.0f),
    		new CharSetting(0x00A9, RotateDegrees.Rotate_90,0.0f, 0.0f),
    		new CharSetting(0x00AA, RotateDegrees.Rotate_90,0.0f, 0.0f),
    		new CharSetting(0x00AB, RotateDegrees.Rotate_90,0.0f, 0.0f),
    		new CharSetting(0x00AC, RotateDegrees.Rotate_90,0.0f, 0.0f),
    		new CharSetting(0x00AD, RotateDegrees.Rotate_90,0.0f, 0.0f),
    		new CharSetting(0x00AE, RotateDegrees.Rotate_90,0.0f, 0.0f),
    		new CharSetting(0x00AF, RotateDegrees.Rotate_90,0.0f, 0.0f),
    		new CharSetting(0x00B0, RotateDegrees.Rotate_90,0.0f, 0.0f),
    		new CharSetting(0x00B1, RotateDegrees.Rotate_90,0.0f, 0.0f),
    		new CharSetting(0x00B2, RotateDegrees.Rotate_90,0.0f, 0.0f),
    		new CharSetting(0x00B3, RotateDegrees.Rotate_90,0.0f, 0.0f),
    		new CharSetting(0x00B4, RotateDegrees.Rotate_90,0.0f, 0.0f),
    		new CharSetting(0x00B6, RotateDegrees.Rotate_90,0.0f, 0.0f),
    		new CharSetting(0x00B7, RotateDegrees.Rotate_90,0.0f, 0.0f),
    		new CharSetting(0x00B8, RotateDegrees.Rotate_90,0.0f, 0.0f),
    		new CharSetting(0x00B9, RotateDegrees.Rotate_90,0.0f, 0.0f),
    		new CharSetting(0x00BA, RotateDegrees.Rotate_90,0.0f, 0.0f),
    		new CharSetting(0x00BB, RotateDegrees.Rotate_90,0.0f, 0.0f),
    		new CharSetting(0x00BC, RotateDegrees.Rotate_90,0.0f, 0.0f),
    		new CharSetting(0x00BD, RotateDegrees.Rotate_90,0.0f, 0.0f),
    		new CharSetting(0x00BE, RotateDegrees.Rotate_90,0.0f, 0.0f),
    		new CharSetting(0x00BF, RotateDegrees.Rotate_90,0.0f, 0.0f),
    		new CharSetting(0x00C0, RotateDegrees.Rotate_90,0.0f, 0.0f),
    		new CharSetting(0x00C1, RotateDegrees.Rotate_90,0.0f, 0.0f),
    		new CharSetting(0x00C2, RotateDegrees.Rotate_90,0.0f, 0.0f),
    		new CharSetting(0x00C3, RotateDegrees.Rotate_90,0.0f, 0.0f),
    		new CharSetting(0x00C4, RotateDegrees.Rotate_90,0.0f, 0.0f),
    		new CharSetting(0x00C5, RotateDegrees.Rotate_90,0.0f, 0.0f),
    		new CharSetting(0x00C6, RotateDegrees.Rotate_90,0.0f, 0.0f),
    		new CharSetting(0x00C7, RotateDegrees.Rotate_90,0.0f, 0.0f),
    		new CharSetting(0x00C8, RotateDegrees.Rotate_90,0.0f, 0.0f),
    		new CharSetting(0x00C9, RotateDegrees.Rotate_90,0.0f, 0.0f),
    		new CharSetting(0x00CA, RotateDegrees.Rotate_90,0.0f, 0.0f),
    		new CharSetting(0x00CB, RotateDegrees.Rotate_90,0.0f, 0.0f),
    		new CharSetting(0x00CC, RotateDegrees.Rotate_90,0.0f, 0.0f),
    		new CharSetting(0x00CD, RotateDegrees.Rotate_90,0.0f, 0.0f),
    		new CharSetting(0x00CE, RotateDegrees.Rotate_90,0.0f, 0.0f),
    		new CharSetting(0x00CF, RotateDegrees.Rotate_90,0.0f, 0.0f),
    		new CharSetting(0x00D0, RotateDegrees.Rotate_90,0.0f, 0.0f),
    		new CharSetting(0x00D1, RotateDegrees.Rotate_90,0.0f, 0.0f),
    		new CharSetting(0x00D2, RotateDegrees.Rotate_90,0.0f, 0.0f),
    		new CharSetting(0x00D3, RotateDegrees.Rotate_90,0.0f, 0.0f),
    		new CharSetting(0x00D4, RotateDegrees.Rotate_90,0.0f, 0.0f),
    		new CharSetting(0x00D5, RotateDegrees.Rotate_90,0.0f, 0.0f),
    		new CharSetting(0x00D6, RotateDegrees.Rotate_90,0.0f, 0.0f),
    		new CharSetting(0x00D7, RotateDegrees.Rotate_90,0.0f, 0.0f),
    		new CharSetting(0x00D8, RotateDegrees.Rotate_90,0.0f, 0.0f),
    		new CharSetting(0x00D9, RotateDegrees.Rotate_90,0.0f, 0.0f),
    		new CharSetting(0x00DA, RotateDegrees.Rotate_90,0.0f, 0.0f),
    		new CharSetting(0x00DB, RotateDegrees.Rotate_90,0.0f, 0.0f),
    		new CharSetting(0x00DC, RotateDegrees.Rotate_90,0.0f, 0.0f),
    		new CharSetting(0x00DD, RotateDegrees.Rotate_90,0.0f, 0.0f),
    		new CharSetting(0x00DE, RotateDegrees.Rotate_90,0.0f, 0.0f),
    		new CharSetting(0x00DF, RotateDegrees.Rotate_90,0.0f, 0.0f),
    		new CharSetting(0x00E0, RotateDegrees.Rotate_90,0.0f, 0.0f),
    		new CharSetting(0x00E1, RotateDegrees.Rotate_90,0.0f, 0.0f),
    		new CharSetting(0x00E2, RotateDegrees.Rotate_90,0.0f, 0.0f),
    		new CharSetting(0x00E3, RotateDegrees.Rotate_90,0.0f, 0.0f),
    		new CharSetting(0x00E4, RotateDegrees.Rotate_90,0.0f, 0.0f),
    		new CharSetting(0x00E5, RotateDegrees.Rotate_90,0.0f, 0.0f),
    		new CharSetting(0x00E6, RotateDegrees.Rotate_90,0.0f, 0.0f),
    		new CharSetting(0x00E7, RotateDegrees.Rotate_90,0.0f, 0.0f),
    		new CharSetting(0x00E8, RotateDegrees.Rotate_90,0.0f, 0.0f),
    		new CharSetting(0x00E9, RotateDegrees.Rotate_90,0.0f, 0.0f),
    		new CharSetting(0x00EA, RotateDegrees.Rotate_90,0.0f, 0.0f),
    		new CharSetting(0x00EB, RotateDegrees.Rotate_90,0.0f, 0.0f),
    		new CharSetting(0x00EC, RotateDegrees.Rotate_90,0.0f, 0.0f),
    		new CharSetting(0x00ED, RotateDegrees.Rotate_90,0.0f, 0.0f),
    		new CharSetting(0x00EE, RotateDegrees.Rotate_90,0.0f, 0.0f),
    		new CharSetting(0x00EF, RotateDegrees.Rotate_90,0.0f, 0.0f),
    		new CharSetting(0x00F0, RotateDegrees.Rotate_90,0.0f, 0.0f),
    		new CharSetting(0x00F1, RotateDegrees.Rotate_90,0.0f, 0.0f),
    		new CharSetting(0x00F2, RotateDegrees.Rotate_90,0.0f, 0.0f),
    		new CharSetting(0x00F3, RotateDegrees.Rotate_90,0.0f, 0.0f),
    		new CharSetting(0x00F4, RotateDegrees.Rotate_90,0.0f, 0.0f),
    		new CharSetting(0x00F5, RotateDegrees.Rotate_90,0.0f, 0.0f),
    		new CharSetting(0x00F6, RotateDegrees.Rotate_90,0.0f, 0.0f),
    		new CharSetting(0x00F7, RotateDegrees.Rotate_90,0.0f, 0.0f),
    		new CharSetting(0x00F8, RotateDegrees.Rotate_90,0.0f, 0.0f),
    		new CharSetting(0x00F9, RotateDegrees.Rotate_90,0.0f, 0.0f),
    		new CharSetting(0x00FA, RotateDegrees.Rotate_90,0.0f, 0.0f),
    		new CharSetting(0x00FB, RotateDegrees.Rotate_90,0.0f, 0.0f),
    		new CharSetting(0x00FC, RotateDegrees.Rotate_90,0.0f, 0.0f),
    		new CharSetting(0x00FD, RotateDegrees.Rotate_90,0.0f, 0.0f),
    		new CharSetting(0x00FE, RotateDegrees.Rotate_90,0.0f, 0.0f),
    		new CharSetting(0x00FF, RotateDegrees.Rotate_90,0.0f, 0.0f),

    		new CharSetting(0x2010, RotateDegrees.Rotate_90,0.0f, 0.0f),
    		new CharSetting(0x2014, RotateDegrees.Rotate_270,0.0f, 0.0f),
    		new CharSetting(0x2015, RotateDegrees.Rotate_270,0.0f, 0.0f),
    		new CharSetting(0x2018, RotateDegrees.Rotate_180,-0.3f, 0.0f),
    		new CharSetting(0x2019, RotateDegrees.Rotate_180, 0.3f, -0.6f),
    		new CharSetting(0x201C, RotateDegrees.Rotate_180,-0.25f, 0.0f),
    		new CharSetting(0x201D, RotateDegrees.Rotate_180, 0.25f, -0.6f),
    		new CharSetting(0x2025, RotateDegrees.Rotate_90,0.0f, -0.3f),
    		new CharSetting(0x2026, RotateDegrees.Rotate_90,0.0f, -0.3f),
    		new CharSetting(0x2190, RotateDegrees.Rotate_90,0.0f, 0.0f),
    		new CharSetting(0x2191, RotateDegrees.Rotate_90,0.0f, 0.0f),
    		new CharSetting(0x2192, RotateDegrees.Rotate_90,0.0f, 0.0f),
    		new CharSetting(0x2193, RotateDegrees.Rotate_90,0.0f, 0.0f),
    		new CharSetting(0x21C4, RotateDegrees.Rotate_90,0.0f, 0.0f),
    		new CharSetting(0x21C5, RotateDegrees.Rotate_90,0.0f, 0.0f),
    		new CharSetting(0x21C6, RotateDegrees.Rotate_90,0.0f, 0.0f),
    		new CharSetting(0x21E6, RotateDegrees.Rotate_90,0.0f, 0.0f),
    		new CharSetting(0x21E7, RotateDegrees.Rotate_90,0.0f, 0.0f),
    		new CharSetting(0x21E8, RotateDegrees.Rotate_90,0.0f, 0.0f),
    		new CharSetting(0x21E9, RotateDegrees.Rotate_90,0.0f, 0.0f),
    		new CharSetting(0x21F5, RotateDegrees.Rotate_90,0.0f, 0.0f),
    		new CharSetting(0x2225, RotateDegrees.Rotate_90,0.0f, 0.0f),
    		new CharSetting(0x2500, RotateDegrees.Rotate_90,0.0f, 0.0f),
    		new CharSetting(0x2501, RotateDegrees.Rotate_90,0.0f, 0.0f),
    		new CharSetting(0x2502, RotateDegrees.Rotate_90,0.0f, 0.0f),
    		new CharSetting(0x2503, RotateDegrees.Rotate_90,0.0f, 0.0f),
    		new CharSetting(0x250C, RotateDegrees.Rotate_90,0.0f, 0.0f),
    		new CharSetting(0x250F, RotateDegrees.Rotate_90,0.0f, 0.0f),
    		new CharSetting(0x2510, RotateDegrees.Rotate_90,0.0f, 0.0f),
    		new CharSetting(0x2513, RotateDegrees.Rotate_90,0.0f, 0.0f),
    		new CharSetting(0x2514, RotateDegrees.Rotate_90,0.0f, 0.0f),
    		new CharSetting(0x2517, RotateDegrees.Rotate_90,0.0f, 0.0f),
    		new CharSetting(0x2518, RotateDegrees.Rotate_90,0.0f, 0.0f),
    		new CharSetting(0x251B, RotateDegrees.Rotate_90,0.0f, 0.0f),
    		new CharSetting(0x251C, RotateDegrees.Rotate_90,0.0f, 0.0f),
    		new CharSetting(0x251D, RotateDegrees.Rotate_90,0.0f, 0.0f),
    		new CharSetting(0x2520, RotateDegrees.Rotate_90,0.0f, 0.0f),
    		new CharSetting(0x2523, RotateDegrees.Rotate_90,0.0f, 0.0f),
    		new CharSetting(0x2524, RotateDegrees.Rotate_90,0.0f, 0.0f),
    		new CharSetting(0x2525, RotateDegrees.Rotate_90,0.0f, 0.0f),
    		new CharSetting(0x2528, RotateDegrees.Rotate_90,0.0f, 0.0f),
    		new CharSetting(0x252B, RotateDegrees.Rotate_90,0.0f, 0.0f),
    		new CharSetting(0x252C, RotateDegrees.Rotate_90,0.0f, 0.0f),
    		new CharSetting(0x252F, RotateDegrees.Rotate_90,0.0f, 0.0f),
    		new CharSetting(0x2530, RotateDegrees.Rotate_90,0.0f, 0.0f),
    		new CharSetting(0x2533, RotateDegrees.Rotate_90,0.0f, 0.0f),
    		new CharSetting(0x2534, RotateDegrees.Rotate_90,0.0f, 0.0f),
    		new CharSetting(0x2537, RotateDegrees.Rotate_90,0.0f, 0.0f),
    		new CharSetting(0x2538, RotateDegrees.Rotate_90,0.0f, 0.0f),
    		new CharSetting(0x253B, RotateDegrees.Rotate_90,0.0f, 0.0f),
    		new CharSetting(0x253C, RotateDegrees.Rotate_90,0.0f, 0.0f),
    		new CharSetting(0x253F, RotateDegrees.Rotate_90,0.0f, 0.0f),
    		new CharSetting(0x2542, RotateDegrees.Rotate_90,0.0f, 0.0f),
    		new CharSetting(0x254B, RotateDegrees.Rotate_90,0.0f, 0.0f),
    		new CharSetting(0x261C, RotateDegrees.Rotate_90,FlipStyle.Flip_Y, 0.0f, 0.0f),
    		new CharSetting(0x261D, RotateDegrees.Rotate_90,0.0f, 0.0f),
    		new CharSetting(0x261E, RotateDegrees.Rotate_90,FlipStyle.Flip_Y, 0.0f, 0.0f),
    		new CharSetting(0x261F, RotateDegrees.Rotate_90,0.0f, 0.0f),
    		new CharSetting(0x27A1, RotateDegrees.Rotate_90,0.0f, 0.0f),
    		new CharSetting(0x2B05, RotateDegrees.Rotate_90,0.0f, 0.0f),
    		new CharSetting(0x2B06, RotateDegrees.Rotate_90,0.0f, 0.0f),
    		new CharSetting(0x2B07, RotateDegrees.Rotate_90,0.0f, 0.0f),
    		new CharSetting(0x3001, RotateDegrees.Rotate_0, 0.65f, -0.65f),
    		new CharSetting(0x3002, RotateDegrees.Rotate_0, 0.65f, -0.65f),
    		new CharSetting(0x3008, RotateDegrees.Rotate_90,0.0f, 0.0f),
    		new CharSetting(0x3009, RotateDegrees.Rotate_90,0.0f, 0.0f),
    		new CharSetting(0x300A, RotateDegrees.Rotate_90,0.0f, 0.0f),
    		new CharSetting(0x300B, RotateDegrees.Rotate_90,0.0f, 0.0f),
    		new CharSetting(0x300C, RotateDegrees.Rotate_90,0.0f, 0.0f),
    		new CharSetting(0x300D, RotateDegrees.Rotate_90,0.0f, 0.0f),
    		new CharSetting(0x300E, RotateDegrees.Rotate_90,0.0f, 0.0f),
    		new CharSetting(0x300F, RotateDegrees.Rotate_90,0.0f, 0.0f),
    		new CharSetting(0x3010, RotateDegrees.Rotate_90,0.0f, 0.0f),
    		new CharSetting(0x3011, RotateDegrees.Rotate_90,0.0f, 0.0f),
    		new CharSetting(0x3013, RotateDegrees.Rotate_90,FlipStyle.Flip_Y, 0.0f, 0.0f),
    		new CharSetting(0x3014, RotateDegrees.Rotate_90,0.0f, 0.0f),
    		new CharSetting(0x3015, RotateDegrees.Rotate_90,0.0f, 0.0f),
    		new CharSetting(0x3016, RotateDegrees.Rotate_90,0.0f, 0.0f),
    		new CharSetting(0x3017, RotateDegrees.Rotate_90,0.0f, 0.0f),
    		new CharSetting(0x3018, RotateDegrees.Rotate_90,0.0f, 0.0f),
    		new CharSetting(0x3019, RotateDegrees.Rotate_90,0.0f, 0.0f),
    		new CharSetting(0x301C, RotateDegrees.Rotate_90,FlipStyle.Flip_Y, 0.0f, 0.0f),
    		new CharSetting(0x301D, RotateDegrees.Rotate_0, FlipStyle.Flip_Y, -0.5f, 0.5f),
    		new CharSetting(0x301F, RotateDegrees.Rotate_0, FlipStyle.Flip_Y, 0.5f, -0.5f),
    		new CharSetting(0x3041, RotateDegrees.Rotate_0, 0.15f, -0.1f),
    		new CharSetting(0x3043, RotateDegrees.Rotate_0, 0.15f, -0.1f),
    		new CharSetting(0x3045, RotateDegrees.Rotate_0, 0.15f, -0.1f),
    		new CharSetting(0x3047, RotateDegrees.Rotate_0, 0.15f, -0.1f),
    		new CharSetting(0x3049, RotateDegrees.Rotate_0, 0.15f, -0.1f),
    		new CharSetting(0x3063, RotateDegrees.Rotate_0, 0.15f, -0.1f),
    		new CharSetting(0x3083, RotateDegrees.Rotate_0, 0.15f, -0.1f),
    		new CharSetting(0x3085, RotateDegrees.Rotate_0, 0.15f, -0.1f),
    		new CharSetting(0x3087, RotateDegrees.Rotate_0, 0.15f, -0.1f),
    		new CharSetting(0x308E, RotateDegrees.Rotate_0, 0.15f, -0.1f),
    		new CharSetting(0x3095, RotateDegrees.Rotate_0, 0.1f, -0.1f),
    		new CharSetting(0x3096, RotateDegrees.Rotate_0, 0.1f, -0.1f),
    		new CharSetting(0x30A0, RotateDegrees.Rotate_90,0.0f, 0.0f),
    		new CharSetting(0x30A1, RotateDegrees.Rotate_0, 0.15f, -0.1f),
    		new CharSetting(0x30A3, RotateDegrees.Rotate_0, 0.15f, -0.1f),
    		new CharSetting(0x30A5, RotateDegrees.Rotate_0, 0.15f, -0.1f),
    		new CharSetting(0x30A7, RotateDegrees.Rotate_0, 0.15f, -0.1f),
    		new CharSetting(0x30A9, RotateDegrees.Rotate_0, 0.15f, -0.1f),
    		new CharSetting(0x30C3, RotateDegrees.Rotate_0, 0.15f, -0.1f),
    		new CharSetting(0x30E3, RotateDegrees.Rotate_0, 0.15f, -0.1f),
    		new CharSetting(0x30E5, RotateDegrees.Rotate_0, 0.15f, -0.1f),
    		new CharSetting(0x30E7, RotateDegrees.Rotate_0, 0.1f, -0.15f),
    		new CharSetting(0x30EE, RotateDegrees.Rotate_0, 0.1f, -0.15f),
    		new CharSetting(0x30F5, RotateDegrees.Rotate_0, 0.1f, -0.15f),
    		new CharSetting(0x30F6, RotateDegrees.Rotate_0, 0.1f, -0.15f),
    		new CharSetting(0x30FC, RotateDegrees.Rotate_270,FlipStyle.Flip_Y, 0.0f, 0.0f),
    		new CharSetting(0x31F0, RotateDegrees.Rotate_0, 0.1f, -0.15f),
    		new CharSetting(0x31F1, RotateDegrees.Rotate_0, 0.1f, -0.15f),
    		new CharSetting(0x31F2, RotateDegrees.Rotate_0, 0.1f, -0.15f),
    		new CharSetting(0x31F3, RotateDegrees.Rotate_0, 0.1f, -0.15f),
    		new CharSetting(0x31F4, RotateDegrees.Rotate_0, 0.1f, -0.15f),
    		new CharSetting(0x31F5, RotateDegrees.Rotate_0, 0.1f, -0.15f),
    		new CharSetting(0x31F6, RotateDegrees.Rotate_0, 0.1f, -0.15f),
    		new CharSetting(0x31F7, RotateDegrees.Rotate_0, 0.1f, -0.15f),
    		new CharSetting(0x31F8, RotateDegrees.Rotate_0, 0.1f, -0.15f),
    		new CharSetting(0x31F9, RotateDegrees.Rotate_0, 0.1f, -0.15f),
    		new CharSetting(0x31FA, RotateDegrees.Rotate_0, 0.1f, -0.15f),
    		new CharSetting(0x31FB, RotateDegrees.Rotate_0, 0.1f, -0.15f),
    		new CharSetting(0x31FC, RotateDegrees.Rotate_0, 0.1f, -0.15f),
    		new CharSetting(0x31FD, RotateDegrees.Rotate_0, 0.1f, -0.15f),
    		new CharSetting(0x31FE, RotateDegrees.Rotate_0, 0.1f, -0.15f),
    		new CharSetting(0x31FF, RotateDegrees.Rotate_0, 0.1f, -0.15f),
    		new CharSetting(0x3300, RotateDegrees.Rotate_0, 0.0f, 0.0f),
    		new CharSetting(0x3303, RotateDegrees.Rotate_0, 0.0f, 0.0f),
    		new CharSetting(0x3305, RotateDegrees.Rotate_0, 0.0f, 0.0f),
    		new CharSetting(0x330D, RotateDegrees.Rotate_0, 0.0f, 0.0f),
    		new CharSetting(0x3314, RotateDegrees.Rotate_0, 0.0f, 0.0f),
    		new CharSetting(0x3315, RotateDegrees.Rotate_0, 0.0f, 0.0f),
    		new CharSetting(0x3316, RotateDegrees.Rotate_0, 0.0f, 0.0f),
    		new CharSetting(0x3318, RotateDegrees.Rotate_0, 0.0f, 0.0f),
    		new CharSetting(0x331E, RotateDegrees.Rotate_0, 0.0f, 0.0f),
    		new CharSetting(0x3322, RotateDegrees.Rotate_0, 0.0f, 0.0f),
    		new CharSetting(0x3323, RotateDegrees.Rotate_0, 0.0f, 0.0f),
    		new CharSetting(0x3326, RotateDegrees.Rotate_0, 0.0f, 0.0f),
    		new CharSetting(0x3327, RotateDegrees.Rotate_0, 0.0f, 0.0f),
    		new CharSetting(0x332A, RotateDegrees.Rotate_0, 0.0f, 0.0f),
    		new CharSetting(0x332B, RotateDegrees.Rotate_0, 0.0f, 0.0f),
    		new CharSetting(0x3331, RotateDegrees.Rotate_0, 0.0f, 0.0f),
    		new CharSetting(0x3333, RotateDegrees.Rotate_0, 0.0f, 0.0f),
    		new CharSetting(0x3336, RotateDegrees.Rotate_0, 0.0f, 0.0f),
    		new CharSetting(0x3339, RotateDegrees.Rotate_0, 0.0f, 0.0f),
    		new CharSetting(0x333B, RotateDegrees.Rotate_0, 0.0f, 0.0f),
    		new CharSetting(0x3342, RotateDegrees.Rotate_0, 0.0f, 0.0f),
    		new CharSetting(0x3347, RotateDegrees.Rotate_0, 0.0f, 0.0f),
    		new CharSetting(0x3349, RotateDegrees.Rotate_0, 0.0f, 0.0f),
    		new CharSetting(0x334A, RotateDegrees.Rotate_0, 0.0f, 0.0f),
    		new CharSetting(0x334D, RotateDegrees.Rotate_0, 0.0f, 0.0f),
    		new CharSetting(0x334E, RotateDegrees.Rotate_0, 0.0f, 0.0f),
    		new CharSetting(0x3351, RotateDegrees.Rotate_0, 0.0f, 0.0f),
    		new CharSetting(0x3357, RotateDegrees.Rotate_0, 0.0f, 0.0f),
    		new CharSetting(0x337F, RotateDegrees.Rotate_0, 0.0f, 0.0f),
    		new CharSetting(0xFE45, RotateDegrees.Rotate_0, 0.0f, 0.0f),
    		new CharSetting(0xFE46, RotateDegrees.Rotate_0, 0.0f, 0.0f),
    		new CharSetting(0xFF08, RotateDegrees.Rotate_90,0.0f, 0.0f),
    		new CharSetting(0xFF09, RotateDegrees.Rotate_90,0.0f, 0.0f),
    		new CharSetting(0xFF0C, RotateDegrees.Rotate_0, 0.7f, -0.6f),
    		new CharSetting(0xFF0E, RotateDegrees.Rotate_0, 0.7f, -0.6f),
    		new CharSetting(0xFF1A, RotateDegrees.Rotate_90,0.0f, 0.0f),
    		new CharSetting(0xFF1D, RotateDegrees.Rotate_270,0.0f, 0.0f),
    		new CharSetting(0xFF3B, RotateDegrees.Rotate_90,0.0f, 0.0f),
    		new CharSetting(0xFF3D, RotateDegrees.Rotate_90,0.0f, 0.0f),
    		new CharSetting(0xFF3F, RotateDegrees.Rotate_90,0.0f, 0.0f),
    		new CharSetting(0xFF5B, RotateDegrees.Rotate_90,0.0f, 0.0f),
    		new CharSetting(0xFF5C, RotateDegrees.Rotate_90,0.0f, 0.0f),
    		new CharSetting(0xFF5D, RotateDegrees.Rotate_90,0.0f, 0.0f),
    		new CharSetting(0xFF5E, RotateDegrees.Rotate_90,FlipStyle.Flip_Y, 0.0f, 0.0f),
    		new CharSetting(0xFF5F, RotateDegrees.Rotate_90,0.0f, 0.0f),
    		new CharSetting(0xFF60, RotateDegrees.Rotate_90,0.0f, 0.0f),
    		new CharSetting(0xFFE3, RotateDegrees.Rotate_90,0.0f, 0.0f)
    	};
    }
}
