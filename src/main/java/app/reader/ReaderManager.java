package app.reader;

import app.etc.card.EtcCardReader;
import app.protocol.data.CardInformation2;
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
        // The context is stored only when none is set yet, so a later call with a different
        // context leaves the first in place.
        if (BluetoothState.context == null)
            BluetoothState.context = context;

        // The new object is never assigned to instance, so each call returns a fresh
        // ReaderManager; all of them share the static cardReader.
        if (instance == null)
            return new ReaderManager();
        else
            return instance;
    }


    public IntStringPair poll() {
        return cardReader.initialize2();
    }

    public IntStringPair execute(CardInformation2 cardInformation2) {
        return cardReader.getCardInformation2(cardInformation2);
    }

    public IntStringPair open(String mac2) {
        return cardReader.loadCreditWriteCard2(mac2);
    }

    public IntStringPair sendCommand(String address, int thisConut, String TerminalNo, String realDate, String txDatetime, String detailstr) {
        return cardReader.loadCreditGetMac12(address, thisConut, TerminalNo, realDate, txDatetime, detailstr);
    }

    /**
     * The address argument is not passed on; only the owner record is handed to the reader.
     */
    public IntStringPair connect(String address, CardOwner pCarOwner) {
        return cardReader.readCardOwnerRecord2(pCarOwner);
    }


    /**
     * Only the address reaches the reader; the name argument is ignored.
     */
    public IntStringPair selectByAddress(String address, String name) {
        return cardReader.connectDevice2(address);
    }

}
