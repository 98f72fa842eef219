/*
 * Holds five printer options as enums, each carrying an integer code, and packs them into one int
 * for the printer. The settings travel between Android components as a Parcel. writeToParcel
 * writes each option's enum name in a fixed order, and the private Parcel constructor reads the
 * names back in that same order. clone gives an independent copy, because every field is an enum
 * reference.
 */
package jp.co.velralio.hmp.sdk.printer;

import android.os.Parcel;
import android.os.Parcelable;

public class HmpSettings implements Cloneable, Parcelable {

    private Position   position  = Position.RIGHT;
    private Coordinate coordinate = Coordinate.LEFT;
    private Direction  direction = Direction.ZIGZAG;
    private Pass       pass      = Pass.SINGLE;
    private Theta      theta     = Theta.ENABLE;

    /**
     * The non-zero codes are the distinct bits 2, 4, 16, 64 and 128, so OR never mixes two
     * options. For the defaults this gives 0 | 2 | 0 | 16 | 0 = 18.
     */
    int packedCode() {
        return coordinate.code() | position.code() | direction.code() | pass.code() | theta.code();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public Coordinate getCoordinate() {
        return coordinate;
    }

    public Direction getDirection() {
        return direction;
    }

    public Pass getPass() {
        return pass;
    }

    public Position getPosition() {
        return position;
    }

    public Theta getTheta() {
        return theta;
    }

    /**
     * Set starting position
     * 
     * @param coordinate LEFT, RIGHT
     */
    public void setCoordinate(Coordinate coordinate) {
        this.coordinate = coordinate;
    }

    /**
     * Set print direction
     * 
     * @param direction RIGHT, ZIGZAG
     */
    public void setDirection(Direction direction) {
        this.direction = direction;
    }

    /**
     * Set print pass mode
     * 
     * @param pass MULTI, SINGLE
     */
    public void setPass(Pass pass) {
        this.pass = pass;
    }

    /**
     * Set image positioning to print data
     * 
     * @param position RIGHT, CENTER
     */
    public void setPosition(Position position) {
        this.position = position;
    }

    /**
     * Set THETA setting
     * 
     * @param theta ENABLE, DISABLE
     */
    public void setTheta(Theta theta) {
        this.theta = theta;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order must match the read order in the private constructor. Names are written
        // rather than ordinals, so reordering enum constants is harmless. Renaming a constant
        // would make valueOf throw IllegalArgumentException for data written under the old name.
        dest.writeString(position.name());
        dest.writeString(direction.name());
        dest.writeString(pass.name());
        dest.writeString(theta.name());
        dest.writeString(coordinate.name());
    }

    @Override
    public HmpSettings clone() {
        HmpSettings target = null;
        try {
            // Object.clone copies the five fields shallowly, which is enough here because enum
            // values are shared singletons. HmpSettings implements Cloneable, so this call does
            // not throw.
            target = (HmpSettings) super.clone();
        } catch (CloneNotSupportedException e) {

        }

        return target;
    }

    /**********************************************************************/
    public enum Position {
        /**
         * Each constant's code is the bit it adds to packedCode. CENTER adds nothing.
         */
        RIGHT(2), CENTER(0);

        private final int mCode;

        private Position(int code) {
            mCode = code;
        }

        public int code() {
            return mCode;
        }
    }

    public enum Coordinate {
        /**
         * RIGHT sets bit 128, and LEFT, the default, adds nothing.
         */
        LEFT(0), RIGHT(128);

        private final int mCode;

        private Coordinate(int code) {
            mCode = code;
        }

        public int code() {
            return mCode;
        }
    }

    public enum Direction {
        /**
         * RIGHT adds bit 4, and ZIGZAG, the default, adds nothing.
         */
        RIGHT(4), ZIGZAG(0);

        private final int mCode;

        private Direction(int code) {
            mCode = code;
        }

        public int code() {
            return mCode;
        }
    }

    public enum Pass {
        /**
         * SINGLE, the default, adds bit 16, and MULTI adds nothing.
         */
        MULTI(0), SINGLE(16);

        private final int mCode;

        private Pass(int code) {
            mCode = code;
        }

        public int code() {
            return mCode;
        }
    }

    public enum Theta {
        /**
         * DISABLE adds bit 64, and ENABLE, the default, adds nothing.
         */
        ENABLE(0), DISABLE(64);

        private final int mCode;

        private Theta(int code) {
            mCode = code;
        }

        public int code() {
            return mCode;
        }
    }

    /**********************************************************************/
    public HmpSettings() {
    }

    /**
     * This constructor leaves coordinate at its default, LEFT.
     */
    public HmpSettings(Position position, Direction direction, Pass pass, Theta theta) {
        this.position = position;
        this.direction = direction;
        this.pass = pass;
        this.theta = theta;
    }

    public HmpSettings(Position position, Direction direction, Pass pass, Theta theta, Coordinate coordinate) {
        this(position, direction, pass, theta);
        this.coordinate = coordinate;
    }

    private HmpSettings(Parcel source) {
        // Reads the five names in the order writeToParcel wrote them: position, direction, pass,
        // theta, coordinate.
        position = Position.valueOf(source.readString());
        direction = Direction.valueOf(source.readString());
        pass = Pass.valueOf(source.readString());
        theta = Theta.valueOf(source.readString());
        coordinate = Coordinate.valueOf(source.readString());
    }

    public static final Parcelable.Creator<HmpSettings> CREATOR = new Parcelable.Creator<HmpSettings>() {
        @Override
        public HmpSettings createFromParcel(Parcel source) {
            return new HmpSettings(source);
        }

        @Override
        public HmpSettings[] newArray(int size) {
            // A negative size gives an empty array instead of a NegativeArraySizeException.
            return new HmpSettings[size > 0 ? size : 0];
        }
    };
}
