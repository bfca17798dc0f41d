/*
 * Gives callers one entry point to the card reader: each operation is passed straight to the
 * shared EtcCardReader and its result pair returned unchanged. getInstance logs a fixed message,
 * fetches that reader once and stores the first context given into BluetoothState, leaving it
 * unchanged on later calls.
 */
package app.reader;

import app.etc.card.EtcCardReader;
import app.protocol.data.CardInformation;
import app.protocol.data.CardOwner;
import app.protocol.data.IntStringPair;
import app.bluetooth.state.BluetoothState;
import app.protocol.util.ConnectionGuard;

import android.content.Context;

public class ReaderManager {
    static ReaderManager instance = null;

    private static EtcCardReader cardReader = null;

    public static ReaderManager getInstance(Context context) {
        ConnectionGuard.logInfo("此版本：20181226,V1.0.2");
        if (cardReader == null) {
            cardReader = EtcCardReader.getInstance();
        }
        if (BluetoothState.context == null)
            BluetoothState.context = context;

        // When instance is null a new object is returned; every object uses the same static
        // reader, so results do not depend on which one is used.
        if (instance == null)
            return new ReaderManager();
        else
            return instance;
    }


    public IntStringPair initialize() {
        return cardReader.initialize();
    }

    public IntStringPair getCardInformation(CardInformation cardInformation) {
        return cardReader.getCardInformation(cardInformation);
    }

    public IntStringPair loadCreditWriteCard(String mac2) {
        return cardReader.loadCreditWriteCard(mac2);
    }

    public IntStringPair loadCreditGetMac1(String cardId, int amount, String terminalNo, String pinCode, String procType, String keyIndex) {
        return cardReader.loadCreditGetMac1(cardId, amount, terminalNo, pinCode, procType, keyIndex);
    }

    /**
     * The PIN argument is not passed on; only the owner record is handed to the reader.
     */
    public IntStringPair readCardOwnerRecord(String pinCode, CardOwner cardOwner) {
        return cardReader.readCardOwnerRecord(cardOwner);
    }


    public IntStringPair connectDevice(String address, String name) {
        // Only the address is passed on; name is not used.
        return cardReader.connectDevice(address);
    }

}
