/*
 * Pairs an int with a String; the fields are public and also have getters and setters.
 */
package app.protocol.data;

public class IntStringPair {
    public int number;
    public String text;

    public int getNumber() {
        return number;
    }

    public void setNumber(int number) {
        this.number = number;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getText() {
        return text;
    }
}
