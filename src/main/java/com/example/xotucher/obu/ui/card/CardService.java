/*
 * Wraps the card-reader SDK as one shared instance that turns each device call into a fixed int
 * status code and copies what the device returns into a single CardInfo. A device result counts as
 * success only when its number is zero. readCard replaces the raw card record that fetchMac1 later
 * takes the card id from. fetchMac1 fills the load fields of CardInfo from the device's
 * initialize-for-load text before recharge writes the card, and a successful write adds the amount
 * to the cached balance without reading the card again.
 */
package com.example.xotucher.obu.ui.card;

import android.content.Context;

import app.bluetooth.state.BluetoothState;
import app.protocol.data.CardInformation;
import app.protocol.data.CardOwner;
import app.protocol.data.IntStringPair;
import app.reader.ReaderManager;
import com.example.xotucher.obu.tools.MoneyUtils;
import card.data.util.LoadDataUtils;

public class CardService extends BaseCardService implements CardOperations {
    private CardOwner cardData;
    private CardInformation rawCard;
    /**
     * Read without a lock first and written only under the class lock, so volatile is what stops
     * other threads from seeing a half-built service.
     */
    public static volatile CardService instance = null;
    public ReaderManager sdk = null;
    CardInfo info;

    /**
     * Acquires the reader manager and initializes it before any card call; the CardInfo created
     * here is the one every method updates.
     */
    CardService(Context context) {
        if (sdk == null) {
            sdk = ReaderManager.getInstance(context);
            sdk.initialize();
            info = new CardInfo();
        }

    }

    public static CardService getInstance(Context context) {
        if (instance == null) {
            synchronized (CardService.class) {
                if (instance == null)
                    instance = new CardService(context);
            }
        }
        return instance;
    }

    /**
     * Needs readCard to have succeeded first, because it reads the card id from rawCard. Returns
     * 15 on success and 16 on failure.
     */
    @Override
    public int fetchMac1(int money) {
        // The first literal passed here is the same value stored as the terminal number below.
        IntStringPair result = sdk.loadCreditGetMac1(rawCard.getCardId(), money, "112233445566", "313233343536", "02", "01");
        if (result.getNumber() == 0) {
            info.setSInitializeForLoadUrl(result.getText());
            info.setMac1(LoadDataUtils.derive(info.getSInitializeForLoadUrl(), "a_m1"));
            info.setTerminalNo("112233445566");
            info.setOfflineSerialNo("0000");
            info.setOnlineSerialNo(LoadDataUtils.derive(info.getSInitializeForLoadUrl(), "a_on"));
            info.setRandomNo(LoadDataUtils.derive(info.getSInitializeForLoadUrl(), "a_rnd"));
            return 15;
        } else {
            return 16;
        }
    }

    /**
     * Returns 13 on success and 14 on failure. On failure, writeError holds the prefixed
     * device message, or "" when the device sent no text.
     */
    @Override
    public int recharge(String data, String amount) {
        IntStringPair r = sdk.loadCreditWriteCard(data);
        if (r.getNumber() == 0) {
            double balance = info.getBalance();
            // Scales the parsed amount by 100 before adding it to the cached balance, so an amount
            // that parses to 1.5 on a balance of 200 leaves 350.
            double money = MoneyUtils.multiply(parseAmount(amount), 100.0);
            info.setBalance(MoneyUtils.add(balance, money));
            return 13;
        } else {

            // Overwriting writeError in both branches keeps a message from an earlier failed write
            // from lingering.
            if (r.getText() != null && !r.getText().equals("")) {
                info.setWriteError("万集 " + r.getText());
            } else {
                info.setWriteError("");
            }
            return 14;
        }
    }

    @Override
    public CardInfo getCardInfo() {
        return info;
    }

    /**
     * Each call replaces rawCard, so later fetchMac1 calls use the card read here. Returns 3 on
     * success and 4 on failure.
     */
    @Override
    public int readCard() {
        rawCard = new CardInformation();
        IntStringPair r = sdk.getCardInformation(rawCard);
        if (r.getNumber() == 0) {
            info.setBalance(rawCard.getBalance());
            info.setCardId(rawCard.getCardId());
            info.setCarNum(rawCard.getVehicleNumber());
            return 3;
        } else {
            return 4;
        }
    }

    @Override
    public int connectDevice(String deviceName, String address) {
        // Address and name reach the SDK in the opposite order from this method's parameters;
        // returns 1 on success and 2 on failure.
        IntStringPair r = sdk.connectDevice(address, deviceName);
        if (r.getNumber() != 0) {
            return 2;
        } else {
            return 1;
        }
    }

    /**
     * Closes the reader's GATT link; nothing before the first connect has made the scanner.
     */
    @Override
    public void disconnect() {
        if (BluetoothState.scanner != null) {
            BluetoothState.scanner.disconnect();
        }
    }

    @Override
    public int readOwnerInfo() {
        // A fresh record on each call, so owner fields from a previous card never carry into this
        // read; returns 6 on success and 5 on failure.
        cardData = new CardOwner();
        IntStringPair r = sdk.readCardOwnerRecord("313233343536", cardData);


        if (r.getNumber() == 0) {
            info.setOwnerName(cardData.getOwnerName());
            return 6;
        } else {

            return 5;

        }
    }
}
