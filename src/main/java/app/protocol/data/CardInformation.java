/*
 * Holds decoded card details as strings plus an int balance. Values go in through setters, and
 * toString prints them all on one line.
 */
package app.protocol.data;

/**
 * Only Balance, CardId and VehicleNumber have getters; the other fields are private, so once set
 * they can be read back only through toString.
 */
public class CardInformation {
    private String CardId;
    private String CardType;
    private String CardVersion;
    private String Provider;
    private String SignedDate;
    private String ExpiredDate;
    private String VehicleNumber;
    private String UserType;
    private String PlateColor;
    private String VehicleMode;
    private int Balance;

    public int getBalance() {
        return Balance;
    }

    public void setBalance(int balance) {
        Balance = balance;
    }

    public void setCardId(String CardId) {
        this.CardId = CardId;
    }

    public String getCardId() {
        return CardId;
    }

    public void setCardType(String CardType) {
        this.CardType = CardType;
    }

    public String getVehicleNumber() {
        return VehicleNumber;
    }

    public void setCardVersion(String CardVersion) {
        this.CardVersion = CardVersion;
    }

    public void setExpiredDate(String ExpiredDate) {
        this.ExpiredDate = ExpiredDate;
    }

    public void setPlateColor(String PlateColor) {
        this.PlateColor = PlateColor;
    }

    public void setProvider(String Provider) {
        this.Provider = Provider;
    }

    public void setSignedDate(String SignedDate) {
        this.SignedDate = SignedDate;
    }

    public void setUserType(String UserType) {
        this.UserType = UserType;
    }

    public void setVehicleMode(String VehicleMode) {
        this.VehicleMode = VehicleMode;
    }

    public void setVehicleNumber(String VehicleNumber) {
        this.VehicleNumber = VehicleNumber;
    }

    @Override
    public String toString() {
        // An unset string field prints as the text null, because string concatenation turns a null
        // reference into "null"; Balance prints 0 if never set.
        return "CardInformation [CardId=" + this.CardId + ", CardType="
                + this.CardType + ", CardVersion=" + this.CardVersion
                + ", Provider=" + this.Provider + ", SignedDate="
                + this.SignedDate + ", ExpiredDate=" + this.ExpiredDate
                + ", VehicleNumber=" + this.VehicleNumber + ", UserType="
                + this.UserType + ", PlateColor=" + this.PlateColor
                + ", VehicleMode=" + this.VehicleMode + ", Balance="
                + this.Balance + "]";
    }
}
