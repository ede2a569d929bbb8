/*
 * Exercises AnSms registration, sending and balance lookup, where each call returns 0 on success
 * and 1 on refusal, and the balance is read back from Etf under BalAmt.
 */
package mirevel.sms;

import static org.junit.Assert.assertEquals;

import mirevel.engine.context.Etf;

import org.junit.Test;

public class AnSmsTest {
	/**
	 * A nanosecond-based serial number gives each test an account not registered before.
	 */
	private final String serialNo = "SN-" + System.nanoTime();

	@Test
	public void registersSendsAndCountsDownTheBalance() throws Exception {
		AnSms.main(new String[] { "AnMsgReg", serialNo, "pw" });
		assertEquals(0, AnSms.AnMsgBalAmt(serialNo, "pw"));
		assertEquals("100", Etf.getChildValue("BalAmt"));
		// Two comma-separated numbers cost one each, so the balance of 100 drops to 98.
		assertEquals(0, AnSms.AnMsgSend(serialNo, "pw", "13800000001,13800000002", "验证码 1234", null));
		assertEquals(0, AnSms.AnMsgBalAmt(serialNo, "pw"));
		assertEquals("98", Etf.getChildValue("BalAmt"));
	}

	@Test
	public void refusesEmptyFieldsWrongPasswordAndUnknownAccount() throws Exception {
		assertEquals(0, AnSms.AnMsgReg(serialNo, "pw", null, null, null, null, null, null, null, null, null, null, null, null));
		assertEquals(1, AnSms.AnMsgSend(serialNo, "pw", "13800000001", "", null));
		assertEquals(1, AnSms.AnMsgSend(serialNo, "wrong", "13800000001", "hi", null));
		assertEquals(1, AnSms.AnMsgBalAmt("SN-unknown-" + System.nanoTime(), "pw"));
	}
}
