/*
 * Checks how CardServiceProvider maps the prefix of a saved SN code to a card service class, and
 * the codes isServiceAvailable returns. Each provider is built right after a user is saved through
 * PrefsStore. An RSA key pair is placed in system properties once per class, before any save.
 */
package com.example.xotucher.obu.ui.card;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import com.example.xotucher.obu.molde.UserInformation;
import com.example.xotucher.obu.ui.dialog.PrefsStore;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.util.Base64;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** CardServiceProvider picks the maker's service from the saved SN code. */
@RunWith(RobolectricTestRunner.class)
public class CardServiceProviderTest {
  @BeforeClass
  public static void storeKeys() throws Exception {
    KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
    generator.initialize(2048);
    KeyPair keys = generator.generateKeyPair();
    // The keys are stored Base64 encoded in the X.509 and PKCS#8 forms that getEncoded returns.
    System.setProperty("obu.rsa.store.public", Base64.getEncoder().encodeToString(keys.getPublic().getEncoded()));
    System.setProperty("obu.rsa.store.private", Base64.getEncoder().encodeToString(keys.getPrivate().getEncoded()));
  }

  private static CardServiceProvider providerFor(String snCode) {
    Context context = RuntimeEnvironment.getApplication();
    UserInformation user = new UserInformation();
    user.setSnCode(snCode);
    user.setMacAddress("A0:B1:C2:D3:E4:02");
    // The provider is created only after saving, so it sees this SN code.
    PrefsStore.saveUserInfo(context, user);
    return new CardServiceProvider(context);
  }

  @Test
  public void makerFromSnLabel() {
    assertTrue(providerFor("JY1808000123").resolveService() instanceof DataCardService);
    assertTrue(providerFor("JL1808000123").resolveService() instanceof EtcCardService);
    assertTrue(providerFor("WD1808000123").resolveService() instanceof WatchCardService);
    CardServiceProvider wj = providerFor("WJ1808000123");
    assertTrue(wj.resolveService() instanceof CardService);
    // A WJ code gives 7, while an unknown prefix and an empty code both give 8.
    assertEquals(7, wj.isServiceAvailable());
  }

  @Test
  public void noMakerNoService() {
    CardServiceProvider none = providerFor("AB1808000123");
    assertNull(none.resolveService());
    assertEquals(8, none.isServiceAvailable());
    assertEquals(8, providerFor("").isServiceAvailable());
    // before a service is chosen, dropping the link creates none
    EtcCardService.instance = null;
    // instance is cleared first, so a non-null value afterwards could only come from disconnect.
    providerFor("JL1808000123").disconnect();
    assertNull(EtcCardService.instance);
  }
}
