/*
 * Holds one saved address template, which travels in two forms: as Gson JSON, where the
 * SerializedName keys are the field names in TemplateAddressManager's files, and as an Android
 * Parcelable. The Parcel constructor must read fields in exactly the order writeToParcel writes
 * them, and that order differs from the declaration order. The postal code, address, name and
 * company have no setters, so they are fixed by the constructor. The int fields, title of honor,
 * font type and orientation can be changed afterwards.
 */
package jp.co.velralio.hmp.app.model.address;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class TemplateAddressData implements Parcelable {

    /**
     * Required by Parcelable; createFromParcel delegates to the private Parcel constructor.
     */
    public static final Parcelable.Creator<TemplateAddressData> CREATOR =
            new Parcelable.Creator<TemplateAddressData>() {
                public TemplateAddressData createFromParcel(Parcel in) {
                    return new TemplateAddressData(in);
                }

                public TemplateAddressData[] newArray(int size) {
                    return new TemplateAddressData[size];
                }
            };

    /**
     * These key strings are the stored JSON format read back by Gson; renaming one leaves
     * previously saved files without that value.
     */
    @SerializedName("postalcode")
    private String postalCode;

    @SerializedName("address")
    private String address;

    @SerializedName("name")
    private String name;

    @SerializedName("company")
    private String company;

    @SerializedName("envelope_type")
    private int envelopeType;

    @SerializedName("address_type")
    private int addressType;

    @SerializedName("postalcode_style")
    private int postalCodeStyle;

    @SerializedName("title_of_honor")
    private String titleOfHonor;

    /**
     * A Boolean rather than a boolean so the parcel can carry a third, null state; both
     * constructors overwrite this initial true.
     */
    @SerializedName("is_vertical")
    private Boolean vertical = true;

    @SerializedName("font_type")
    private String fontType = null;

    public TemplateAddressData(String postalCode, String address, String name, String company
                                , int envelopeType, int addressType, int  postalCodeStyle, String titleOfHonor, boolean vertical, String fontType) {
        this.postalCode = postalCode;
        this.address = address;
        this.name = name;
        this.company = company;
        this.envelopeType = envelopeType;
        this.addressType = addressType;
        this.postalCodeStyle = postalCodeStyle;
        this.titleOfHonor = titleOfHonor;
        this.vertical = vertical;
        this.fontType = fontType;
    }

    public String getAddress() {
        return address;
    }

    public int getAddressType() {
        return addressType;
    }

    public String getCompany() {
        return company;
    }

    public int getEnvelopeType() {
        return envelopeType;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public int getPostalCodeStyle() {
        return postalCodeStyle;
    }

    public String getTitleOfHonor() {
        return titleOfHonor;
    }

    public String getName() {
        return name;
    }

    public String getPostalCode() {
        return postalCode;
    }

    public String getFontType() {return fontType;}

    public boolean isVertical() {return vertical;}

    public void setAddressType(int addressType) {
        this.addressType = addressType;
    }

    public void setEnvelopeType(int envelopeType) {
        this.envelopeType = envelopeType;
    }

    public void setPostalCodeStyle(int postalCodeStyle) {this.postalCodeStyle = postalCodeStyle;}

    /**
     * The parameter is called name, but it sets titleOfHonor, not the name field.
     */
    public void setTitleOfHonor(String name) {
        titleOfHonor = name;
    }

    public void setFontType(String fontType) {this.fontType = fontType;}

    public void setVertical(boolean vertical) {this.vertical = vertical;}

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This order is the contract with the Parcel constructor: strings and ints interleave, and
        // any change here must be mirrored there.
        dest.writeString(postalCode);
        dest.writeInt(envelopeType);
        dest.writeInt(addressType);
        dest.writeInt(postalCodeStyle);
        dest.writeString(address);
        dest.writeString(name);
        dest.writeString(company);
        dest.writeString(titleOfHonor);
        // 0: null, 1: true, 2: false
        dest.writeByte((byte) (vertical == null ? 0 : vertical ? 1 : 2));
        dest.writeString(fontType);
    }

    private TemplateAddressData(Parcel in) {
        postalCode = in.readString();
        envelopeType = in.readInt();
        addressType = in.readInt();
        postalCodeStyle = in.readInt();
        address = in.readString();
        name = in.readString();
        company = in.readString();
        titleOfHonor = in.readString();
        Byte tempVal = in.readByte();
        // Any nonzero byte is compared with 1, so 1 gives true and 2 gives false; 0 restores null,
        // matching the encoding written above.
        vertical = tempVal != 0 ? tempVal == 1 : null;
        fontType = in.readString();
    }

}
