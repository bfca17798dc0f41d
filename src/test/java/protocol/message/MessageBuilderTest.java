/*
 * Checks how MessageBuilder splits a command into JL frames and joins reply frames, through static
 * state: CodeHolder's code is the sequence the next packet follows, and GattManager.testMode
 * changes how replies are taken.
 */
package protocol.message;

import static org.junit.Assert.assertEquals;

import app.bluetooth.CodeHolder;
import app.bluetooth.GattManager;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The JL frame: 24 | SEQ | IDX | TOT | LEN | content | XOR of SEQ..content. */
@RunWith(RobolectricTestRunner.class)
public class MessageBuilderTest {

  /**
   * Runs before and after each test so the static testMode and currentPack do not carry into other
   * tests.
   */
  @Before
  @After
  public void setUp() {
    GattManager.testMode = false;
    MessageBuilder.currentPack = "00";
  }

  @Test
  public void longCommandIsSplitIntoThirteenBytePacketsWithNextSequences() throws Exception {
    CodeHolder.getInstance().setCode("A2");
    // The content is "A001", the command length 10 (16 bytes), then the command: 19 bytes, split
    // into 13 (LEN 0D) and 6 (LEN 06), with sequences A3 and A4 after A2.
    MessageList list = MessageBuilder.buildMessages("A001", "805000020B0100000064112233445566");
    assertEquals(2, list.size());
    assertEquals("24A300020DA00110805000020B0100000064A1", list.describeBean(0));
    assertEquals("24A4010206112233445566D6", list.describeBean(1));
  }

  @Test
  public void sequenceWrapsFromA7ToA0() throws Exception {
    CodeHolder.getInstance().setCode("A7");
    MessageList list = MessageBuilder.buildMessages("A001", "00A40000021001");
    assertEquals(1, list.size());
    // After A7 the sequence goes back to A0; 3 + 7 bytes give LEN 0A in one packet.
    assertEquals("24A000010AA0010700A40000021001BA", list.describeBean(0));
  }

  @Test
  public void testModeReplyAfterALostPacketIsTakenFromIndexZero() throws Exception {
    GattManager.testMode = true;
    GattManager.businessState = 0;
    assertEquals(1, MessageBuilder.parseMessage("24B10003021111B0")); // its index 01 is lost
    MessageBuilder.parseMessage("24B30002022222B3"); // the next reply
    // The reply with sequence B3 replaces the unfinished one of TOT 03: its two frames join to
    // 22223333, and 1111 is dropped.
    Object reply = MessageBuilder.parseMessage("24B40102023333B5");
    assertEquals("22223333", ((MessageList) reply).concatContent());
  }
}
