package it.elredex.elm327;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

import it.elredex.model.Measurement;
import it.elredex.troublecodes.TroubleCodeLookup;
import standin.Elm327Emulator;

/** The adapter dialogue of the TCP source: init and supported pids, reads, VIN, battery, fault codes. */
@RunWith(RobolectricTestRunner.class)
public class Elm327DialogueTest {

	private final Elm327Emulator elm = new Elm327Emulator();
	private Elm327TcpService source;

	@Before
	public void setUp() throws Exception {
		elm.start(0);
		source = new Elm327TcpService("127.0.0.1", elm.getPort(), false, false, false, true);
	}

	@After
	public void tearDown() {
		source.disconnect();
		elm.close();
	}

	@Test
	public void initReadsEverySupportedPidRangeAndValues() throws Exception {
		assertTrue(source.isInterfaceAvailable(null));
		assertEquals(ProtocolState.inizializzazioneTerminataConSuccesso, source.getState());
		assertEquals(Integer.valueOf(6), source.getProtocol());
		// the 0120 and 0140 bitmaps fill the shared support map the reads consult
		assertTrue(source.getPidSupport(0x0C));
		assertTrue(source.getPidSupport(0x2F));
		assertTrue(source.getPidSupport(0x46));
		assertFalse(source.getPidSupport(0x0A));
		assertFalse(source.getPidSupport(0x62));
		// after the init the socket is closed; the next read reconnects to the same adapter state
		Measurement coolant = source.getCurrentParameter(0x05);
		assertTrue(coolant.getValue() >= 20 && coolant.getValue() <= 90);
		Measurement unsupported = source.getCurrentParameter(0x0A);
		assertEquals(null, unsupported);
		// a mode 22 code carries its own mode
		Measurement dpf = source.getCurrentParameter(0x220380);
		assertEquals(0, dpf.getValue(), 0);
		// the VIN reply keeps its leading 0x01 byte, which the profile screen drops
		assertEquals("\u0001" + Elm327Emulator.VIN, source.getDescription());
		source.writeCommand("AT RV");
		assertEquals("14.1V>", source.read());
		// the adapter drops the link: the failed write closes the dead socket, and a later read
		// connects again
		int port = elm.getPort();
		elm.close();
		elm.start(port);
		Measurement again = null;
		for (int i = 0; i < 3 && (again == null || !again.isValid()); i++) {
			try {
				again = source.getCurrentParameter(0x05);
			} catch (Exception e) {
				// the read on the dropped link
			}
		}
		assertTrue(again != null && again.isValid());
	}

	@Test
	public void readsAndClearsFaultCodesWithTheirDescriptions() throws Exception {
		assertTrue(source.isInterfaceAvailable(null));
		assertEquals(Arrays.asList("P0301", "P0420"), source.readDtcs());
		assertEquals(Arrays.asList("P0171"), source.readPendingDtcs());
		assertEquals(Arrays.asList("P0420"), source.readPermanentDtcs());
		TroubleCodeLookup lookup = TroubleCodeLookup.getInstance(RuntimeEnvironment.getApplication().getResources());
		assertEquals("Rilevata mancata accensione cilindro 1", lookup.getDescription("P0301"));
		assertEquals("Sistema di accensione o mancate accensioni", lookup.getArea("P0301"));
		assertTrue(source.isMilOn());
		assertTrue(source.readDtcs().isEmpty());
		assertTrue(elm.getStoredDtcs().isEmpty());
	}
}
