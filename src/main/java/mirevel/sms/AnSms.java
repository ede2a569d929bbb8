/*
 * Exposes four static operations that return 0 on success and 1 on failure, each logging the
 * outcome: registering an SMS account, sending an SMS, querying the SMS balance, and emailing an
 * HTML verification code over SMTP. Each SMS operation checks the serial number and password,
 * builds a new Client from them, makes one call and judges its returned string. The mail operation
 * checks its inputs, fills in an SMTP host when none is given, and builds and sends a one-part
 * HTML message. A command-line entry point picks one of these operations by its @Named value.
 */
package mirevel.sms;

import com.Client;

import java.lang.reflect.Method;
import java.net.URLEncoder;
import java.util.Arrays;
import java.util.Date;
import java.util.Properties;

import javax.inject.Named;
import javax.mail.Message;
import javax.mail.Multipart;
import javax.mail.Session;
import javax.mail.Transport;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeBodyPart;
import javax.mail.internet.MimeMessage;
import javax.mail.internet.MimeMultipart;

import org.apache.commons.lang.StringUtils;

import mirevel.annotations.Optional;
import mirevel.engine.context.Etf;
import mirevel.engine.context.Log;

/**
 * Holds no state, so every call builds its own Client or mail Session, and the methods can be
 * called in any order.
 */
public class AnSms {
	/**
	 * @param softwareSerialNo 序列号
	 * @param smspassword 密码
	 * @param Province 管辖行政省份
	 * @param City 管辖地市
	 * @param Trade 行业
	 * @param Entname 企业名称
	 * @param Linkman 联系人
	 * @param Phone 固定电话
	 * @param Mobile 手机号码
	 * @param Email 电子邮件
	 * @param Fax 传真
	 * @param Address 通信地址
	 * @param Postcode 邮政编码
	 * @param Sign 签名
	 * @return [ int ] 返回值 : 0 : 成功; 非0 : 失败;
	 */
	public static @Named("AnMsgReg")
	int AnMsgReg(
			@Named("softwareSerialNo") String softwareSerialNo,
			@Named("smspassword") String smspassword,
			@Named("Province") String Province,
			@Named("City") String City,
			@Named("Trade") String Trade,
			@Named("Entname") String Entname,
			@Named("Linkman") String Linkman,
			@Named("Phone") String Phone,
			@Named("Mobile") String Mobile,
			@Named("Email") String Email,
			@Named("Fax") String Fax,
			@Named("Address") String Address,
			@Named("Postcode") String Postcode,
			@Named("Sign") String Sign) throws Exception {
		String rtmes;
		Client client;

		// Each check returns 1 at the first empty value, so only the first missing field is
		// logged; StringUtils.isEmpty treats null and "" alike.
		if (StringUtils.isEmpty(softwareSerialNo)) {
			Log.error("序列号不能为空!");
			return 1;
		}
		if (StringUtils.isEmpty(smspassword)) {
			Log.error("密码不能为空!");
			return 1;
		}
		client = new Client(softwareSerialNo, smspassword);
		rtmes = client.register(Province, City, Trade, Entname, Linkman, Phone,
				Mobile, Email, Fax, Address, Postcode);
		// Any non-empty reply from register counts as success; only a null or empty reply gives 1.
		if (!StringUtils.isEmpty(rtmes)) {
			Log.info("注册成功!");
			return 0;
		}
		Log.error("注册失败!");
		return 1;
	}

	/**
	 * @param softwareSerialNo 序列号
	 * @param smspassword 密码
	 * @param MobNo 手机号码
	 * @param Context 短信内容
	 * @param ext 扩展号
	 * @return [ int ] 返回值 : 0 : 成功; 1 : 失败;
	 */
	public static @Named("AnMsgSend")
	int AnMsgSend(
			@Named("softwareSerialNo") String softwareSerialNo,
			@Named("smspassword") String smspassword,
			@Named("MobNo") String MobNo,
			@Named("Context") String Context,
			@Named("ext") @Optional String ext) throws Exception {
		String rtmes;
		Client client;

		if (StringUtils.isEmpty(softwareSerialNo)) {
			Log.error("序列号不能为空!");
			return 1;
		}
		if (StringUtils.isEmpty(smspassword)) {
			Log.error("密码不能为空!");
			return 1;
		}
		if (StringUtils.isEmpty(MobNo)) {
			Log.error("手机号码不能为空!");
			return 1;
		}
		if (StringUtils.isEmpty(Context)) {
			Log.error("短信内容不能为空!");
			return 1;
		}
		// An omitted or empty ext becomes "", so gxmt always receives a string for that argument.
		if (StringUtils.isEmpty(ext)) {
			ext = "";
		}

		client = new Client(softwareSerialNo, smspassword);
		// The text is URL-encoded as GB2312 before it is handed over, so characters outside that
		// charset cannot be sent as written; "ANsendmsg" is passed as the last argument and is
		// also the value the reply is compared with.
		rtmes = client.gxmt(MobNo, URLEncoder.encode(Context, "gb2312"), ext,
				"", "ANsendmsg");
		// Only a reply equal to "ANsendmsg" counts as success; any other reply is logged as the
		// failure message.
		if (rtmes.equals("ANsendmsg")) {
			Log.info("短信发送成功!");
			return 0;
		} else {
			Log.error("短信发送失败!失败信息：%s", rtmes);
			return 1;
		}
	}

	/**
	 * @param softwareSerialNo 序列号
	 * @param smspassword 密码
	 * @return [ int ] BalAmt:通道余额；     0 : 成功; 非0 : 失败;
	 */
	public static @Named("AnMsgBalAmt")
	int AnMsgBalAmt(
			@Named("softwareSerialNo") String softwareSerialNo,
			@Named("smspassword") String smspassword) throws Exception {
		String rtmes;
		Client client;

		if (StringUtils.isEmpty(softwareSerialNo)) {
			Log.error("序列号不能为空!");
			return 1;
		}
		if (StringUtils.isEmpty(smspassword)) {
			Log.error("密码不能为空!");
			return 1;
		}
		client = new Client(softwareSerialNo, smspassword);
		rtmes = client.getBalance();
		if (!StringUtils.isEmpty(rtmes)) {
			// The balance string is stored under the key "BalAmt" before returning 0, so a caller
			// reads the amount from there, not from the return value.
			Etf.setChildValue("BalAmt", rtmes);
			Log.info("短信余额BalAmt=[%s]", rtmes);
			return 0;
		}
		Log.error("查询短信余额失败!");
		return 1;
	}

	/**
	 * @param EmFrom 发件人Email
	 * @param EmPwd 发件人密码
	 * @param EmSmtp 发件人Smtp    不提供该值时，直接由发件人email地址获取
	 * @param EmTo 收件人email
	 * @param EmTitle 标题
	 * @param EmResAddr 正文html引用资源地址
	 * @param Random 验证码
	 * @return [ int ] 返回值 : 0 : 成功; 1 : 失败;
	 */
	public static @Named("AnRandomSend")
	int AnRandomSend(
			@Named("EmFrom") String EmFrom,
			@Named("EmPwd") String EmPwd,
			@Named("EmSmtp") @Optional String EmSmtp,
			@Named("EmTo") String EmTo,
			@Named("EmTitle") String EmTitle,
			@Named("EmResAddr") String EmResAddr,
			@Named("Random") String Random) {

        // EmSmtp is the only optional argument; the other six are checked in declaration order,
        // and the first empty one ends the call.
        if(StringUtils.isEmpty(EmFrom)){
        	Log.error("发件人 (EmFrom)不能为空!");
			return 1;
		}
        if(StringUtils.isEmpty(EmPwd)){
        	Log.error("发件人密码(EmPwd)不能为空!");
        	return 1;
		}
        if(StringUtils.isEmpty(EmTo)){
        	Log.error("收件人(EmTo)不能为空!");
			return 1;
		}
        if(StringUtils.isEmpty(EmTitle)){
        	Log.error("标题(EmTitle)不能为空!");
			return 1;
		}
        if(StringUtils.isEmpty(EmResAddr)){
        	Log.error("html页面引用资源的地址(EmResAddr)不能为空!");
			return 1;
		}
        if(StringUtils.isEmpty(Random)){
        	Log.error("验证码(Random)不能为空!");
			return 1;
		}

        //smtp地址，不提供时，根据发信地址获取
		if (StringUtils.isEmpty(EmSmtp)) {
			int k = EmFrom.indexOf("@") + 1;
			EmSmtp = "smtp." + EmFrom.substring(k, EmFrom.length());
		}
        Log.info("发件人smtp为:[%s]",EmSmtp);
		// 创建邮件会话
		Properties props = new Properties();
		props.put("mail.smtp.host", EmFrom);
		props.put("mail.smtp.auth", "ture");
		props.put("mail.smtp.quitwait", "false"); //发送后不等待服务器对QUIT的响应
		// 创建Session实例对象
		Session session = Session.getInstance(props);

		// 调试输出会记录认证信息和验证码，不开启
		session.setDebug(false);

		try {
			// 构造邮件消息
			MimeMessage message = new MimeMessage(session);
			// 设置发件人地址
			message.setFrom(new InternetAddress(EmFrom));
			// 设置收件人地址
			message.setRecipient(Message.RecipientType.TO, new InternetAddress(EmTo));
			// 设置邮件主题
			message.setSubject(EmTitle);
			// 设置邮件发送时间
			message.setSentDate(new Date());

			//格式化的内容
			Multipart mp = new MimeMultipart();
			MimeBodyPart mbp = new MimeBodyPart();
			// Nine non-breaking spaces, plus three more at each use, indent the body lines, since
			// leading plain spaces collapse in HTML.
			String specs = "&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;";
			StringBuffer mailCtx = new StringBuffer();

			mailCtx.append("<!DOCTYPE html PUBLIC \"-//W3C//DTD XHTML 1.0 Transitional//EN\" "
					+ "\"http://www.w3.org/TR/xhtml1/DTD/xhtml1-transitional.dtd\">"
					+ "<html xmlns=\"http://www.w3.org/1999/xhtml\">");
			mailCtx.append("<head><style>"
					+ "body,div,table,td{margin:0px;padding:0px;}"
					+ ";body{text-align:center;}"
					+ ";</style></head><body>");
			mailCtx.append("<div id=\"youxiangsan\" style=\"background:url("
					+ EmResAddr + "/img/denglu/mima/youxbj_05.gif) no-repeat;"
					+ " width:658px;min-height:500px;_height:500px;"
					+ " margin:0 auto; margin-top:20px;"
					+ " color:#484848; padding-top:66px;text-align:left;\">");

			mailCtx.append("<div style=\"text-align:right; padding-right:14px\">"
					+ "<a href=\"#\" target=\"_blank\"><img style=\"border:0; \" "
					+ "src=\"" + EmResAddr + "/img/logo.gif\" /></a></div>"
					+ "<div><table width=\"100%\" border=\"0\" cellspacing=\"0\" cellpadding=\"0\">");
			// The code is placed into the HTML as given, without escaping.
			mailCtx.append("<tr><td height=\"50\" style=\"line-height:22px;font-size: 12px;\">"
					+ specs + "&nbsp;&nbsp;&nbsp;"
					+ "尊敬的易达支付用户，您的易达支付身份校验码是："
					+ Random
					+ "。请您在30分钟内完成校验，如非本人操作，请及时修改密码以防被盗。</td><td height=\"30\">&nbsp;</td></tr>"
					);
			mailCtx.append("<tr><td height=\"30\">&nbsp;</td></tr>"
					+ "<tr><td height=\"30\" style=\"font-size: 12px;\">" + specs
					+ "&nbsp;&nbsp;&nbsp;"
					+ "此邮件由易达支付系统发出，请勿回复。"
					+ "</td><td height=\"30\">&nbsp;</td></tr>");
			mailCtx.append("</table></div></div></body></html>");

			// Declaring UTF-8 here lets the Chinese text in the body display correctly.
			mbp.setContent(mailCtx.toString(), "text/html;charset=UTF-8");
			mp.addBodyPart(mbp); //添加正文
		    // 把mp作为消息对象的内容
		    message.setContent(mp);
			// 更新邮件
			message.saveChanges();
			// 根据Session获取邮件传输对象
			Transport transport = session.getTransport("smtp");
			// 使用邮箱的用户名和密码连上邮件服务器, 发送邮件时,
			// 发件人需要提交邮箱的用户名和密码给smtp服务器,
			// 用户名和密码都通过验证之后才能够正常发送邮件给收件人
			transport.connect(EmSmtp, EmFrom, EmPwd);
			// 发送邮件, 发到所有的收件地址, message.getAllRecipients()
	        // 获取到的是一个Address[]数组, 里面是邮件的各个接收地址
			transport.sendMessage(message, message.getAllRecipients());
			// 关闭连接
			transport.close();

			// Reached only after sendMessage and close both return without throwing.
			Log.info("易达支付账户验证码邮件发送成功!");
			return 0;
		} catch (Exception e) {
			// Any failure from building the message, connecting or sending ends here and gives 1,
			// with the stack trace printed to standard error.
			Log.error("易达支付账户验证码邮件发送失败!");
			e.printStackTrace();
			return 1;
		}
	}

	public static void main(String[] args) throws Exception {
		// 按组件名(@Named)调用，其余参数按声明顺序传入，缺少的为 null，打印返回值
		for (Method method : AnSms.class.getMethods()) {
			Named named = method.getAnnotation(Named.class);
			// args[0] must be present. Every public method whose @Named value matches is invoked,
			// which includes each of the four operations.
			if (named != null && named.value().equals(args[0])) {
				// copyOfRange pads with null when too few arguments are given and drops any
				// extras, so "AnMsgBalAmt serial" calls AnMsgBalAmt("serial", null), which returns
				// 1.
				System.out.println(method.invoke(null,
						(Object[]) Arrays.copyOfRange(args, 1, method.getParameterCount() + 1)));
			}
		}
	}

}
