/*
 * Checks that AnSms.AnRandomSend mails a code over SMTP to an in-memory server on localhost port
 * 25, returning 0 on delivery and 1 on failure.
 */
package mirevel.sms;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import javax.mail.Multipart;
import javax.mail.internet.MimeMessage;

import org.junit.Rule;
import org.junit.Test;

import com.icegreen.greenmail.junit.GreenMailRule;
import com.icegreen.greenmail.util.ServerSetup;

public class AnRandomSendTest {
	/**
	 * The rule starts a fresh server for each test, so received message counts begin at zero.
	 */
	@Rule
	public final GreenMailRule smtp = new GreenMailRule(new ServerSetup(25, "localhost", ServerSetup.PROTOCOL_SMTP));

	@Test
	public void mailsTheCodeToTheRecipient() throws Exception {
		smtp.setUser("from@example.com", "from@example.com", "secret");
		assertEquals(0, AnSms.AnRandomSend("from@example.com", "secret", "localhost", "to@example.com",
				"校验码", "http://res.example.com", "482913"));
		MimeMessage[] received = smtp.getReceivedMessages();
		assertEquals(1, received.length);
		assertEquals("to@example.com", received[0].getAllRecipients()[0].toString());
		assertEquals("校验码", received[0].getSubject());
		// The first part of the multipart body must hold the code and the logo path appended to
		// the resource base URL.
		String body = (String) ((Multipart) received[0].getContent()).getBodyPart(0).getContent();
		assertTrue(body.contains("482913"));
		assertTrue(body.contains("http://res.example.com/img/logo.gif"));
	}

	@Test
	public void failsOnWrongPasswordOrEmptyCode() throws Exception {
		smtp.setUser("from@example.com", "from@example.com", "secret");
		assertEquals(1, AnSms.AnRandomSend("from@example.com", "wrong", "localhost", "to@example.com",
				"校验码", "http://res.example.com", "482913"));
		assertEquals(1, AnSms.AnRandomSend("from@example.com", "secret", "localhost", "to@example.com",
				"校验码", "http://res.example.com", ""));
		// Neither failing call may leave any message on the server.
		assertEquals(0, smtp.getReceivedMessages().length);
	}
}
