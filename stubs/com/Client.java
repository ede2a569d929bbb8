/*
 * Stand-in for the SMS gateway vendor's SDK (com.Client) and its gateway,
 * which no registry serves. Written from AnSms's calls only. It keeps the
 * accounts (password, balance in messages) in sms-gateway.properties in
 * java.io.tmpdir, so that separate runs share them, and prints each message
 * it delivers to standard output.
 */
package com;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URLDecoder;
import java.util.Properties;

public class Client {
	private static final File STORE = new File(System.getProperty("java.io.tmpdir"), "sms-gateway.properties");

	private final String serialNo;
	private final String password;
	private final Properties accounts = new Properties();

	public Client(String serialNo, String password) throws IOException {
		this.serialNo = serialNo;
		this.password = password;
		if (STORE.exists()) {
			InputStream in = new FileInputStream(STORE);
			try {
				accounts.load(in);
			} finally {
				in.close();
			}
		}
	}

	public String register(String province, String city, String trade, String entname, String linkman,
			String phone, String mobile, String email, String fax, String address, String postcode)
			throws IOException {
		if (accounts.getProperty(serialNo + ".password") == null) {
			accounts.setProperty(serialNo + ".password", password);
			save(100);
		}
		return signedIn() ? serialNo : "";
	}

	public String gxmt(String mobiles, String content, String ext, String stime, String rrid)
			throws IOException {
		if (!signedIn()) {
			return "-1";
		}
		String text = URLDecoder.decode(content, "gb2312");
		String[] numbers = mobiles.split(",");
		int balance = balance();
		if (balance < numbers.length) {
			return "-2";
		}
		save(balance - numbers.length);
		for (String number : numbers) {
			System.out.println("SMS to " + number + ": " + text);
		}
		return rrid;
	}

	public String getBalance() {
		return signedIn() ? String.valueOf(balance()) : "";
	}

	private boolean signedIn() {
		return password.equals(accounts.getProperty(serialNo + ".password"));
	}

	private int balance() {
		return Integer.parseInt(accounts.getProperty(serialNo + ".balance"));
	}

	private void save(int balance) throws IOException {
		accounts.setProperty(serialNo + ".balance", String.valueOf(balance));
		OutputStream out = new FileOutputStream(STORE);
		try {
			accounts.store(out, "SMS gateway stand-in accounts");
		} finally {
			out.close();
		}
	}
}
