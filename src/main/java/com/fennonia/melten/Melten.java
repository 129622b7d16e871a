/*
 * Loads a configuration (XML, either Base64-encoded or plain, from a file or a string), then runs
 * a polling loop on its own thread. Each round fetches POP3 mail, filters it by sender and subject
 * rules, rewrites the subject and body for each forwarding entry, can split the body into parts by
 * byte size, and sends the result over SMTP. readConfig must run before the receiver is built,
 * because the receiver takes the account fields that readConfig fills. A license status computed
 * at load time decides whether a trial or expiry notice is put in front of each forwarded body.
 * Listeners added through addMeltenListener receive start, end, test and error messages.
 */
package com.fennonia.melten;

import com.fennonia.melten.xml.ACCOUNT;
import com.fennonia.melten.xml.DIVIDE;
import com.fennonia.melten.xml.FORWARD;
import com.fennonia.melten.xml.HEADER;
import com.fennonia.melten.xml.INADDRESS;
import com.fennonia.melten.xml.INSUBJECT;
import com.fennonia.melten.xml.LICENSE;
import com.fennonia.melten.xml.MELTEN;
import com.fennonia.melten.xml.RULE;
import com.fennonia.melten.xml.XMLHandler;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.InputStreamReader;
import java.text.DateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Properties;
import java.util.Vector;

import javax.mail.Session;

import java.util.Base64;

/**
 * 本クラスはメール転送サービスの本体です。
 * 受信と送信の実際の動作は、MailReceiver, MailSenderに
 * 委譲し、フィルターやフォーマッティング処理をここで行います。
 * 設定データの読み込みもここで行います。
 */
public class Melten implements Runnable{
  /**
   * A wait that ends either after the given timeout or once wakeUp has set wakeFlag. A helper
   * Waker thread polls the flag and notifies the waiting monitor.
   */
  static class Sleeper
  {
    private Melten owner;

    /**
     * Starts a Waker bound to this object, then waits on this object's monitor. A notify from the
     * Waker or the timeout ends the wait, and an interrupt is swallowed.
     */
    synchronized void sleep(long time){
      new Waker(this,this);
      try{
        wait(time);
      }
      catch (InterruptedException e){}
    }

    /**
     * Set only by wakeUp and read only by the Waker. Only the constructor sets it to false, so
     * after one wakeUp every later Waker notifies within one polling step.
     */
    boolean wakeFlag;
    void wakeUp(){
      wakeFlag = true;
    }


    Sleeper(Melten me) {
      owner = me;
      wakeFlag = false;  }

    static class Waker extends Thread{
      private Sleeper sleeper;
      Object observer;
      public Waker(Sleeper sleeper,Object observer) {
	       this.sleeper = sleeper;
	       this.observer = observer;
	      start();
      }
      /**
       * Polls the flag every 500 ms instead of blocking. The notify is made while holding the
       * observer's monitor, because Object.notify throws IllegalMonitorStateException otherwise.
       */
      public void run(){
	      do{
          try{
            sleep(500);
          }
          catch(InterruptedException e){}
        }while(sleeper.wakeFlag == false);
        synchronized(observer){
          observer.notify();
        }
      }
    }
  }

  /**
   * Format codes for readConfig, covering a file or a direct string, each either Base64-encoded or
   * plain XML. The two file forms and the decoded Base64 bytes are read as SJIS text.
   */
  public static final int ENCODED_XML_FILE = 0;
  public static final int PLAIN_XML_FILE = 1;
  public static final int ENCODED_XML_STRING = 2;
  public static final int PLAIN_XML_STRING = 3;

  /**
   * Ends each prepended header line and each line of the notice texts, so forwarded bodies use the
   * platform's line ending.
   */
  static String lsep = System.getProperty("line.separator");

  //本クラスにはこれだけの属性が含まれます
  protected Thread thread;
  protected MailReceiver receiver;
  protected MailSender sender;
  protected MailAdjuster adjuster;
  protected int interval;
  protected String user;
  protected String password;
  protected String popserver;
  protected String smtpserver;
  protected String fromAddress;
  protected int recvLimit;
  /**
   * Forwarding switch toggled by the control subjects in run. It belongs to the instance and
   * survives between polling rounds, so a stop mail keeps forwarding off until a restart mail
   * arrives.
   */
  protected boolean flag = true;
  protected Vector listeners;
  /**
   * volatile because stop() writes it from the caller's thread while run() reads it in the
   * worker's loop condition.
   */
  private volatile boolean forceStop = false;
  /**
   * One entry per forwarding destination. Every mail that passes the rule is sent once per entry.
   */
  FORWARD[] fwds;
  /**
   * Optional filter; when it is null, every received mail is forwarded.
   */
  RULE rule;

  public Melten(){}

  /**
   * コンストラクタです。設定データを読み込んで解析します。
   * 送信、受信、修正、各クラスのインスタンスを作成します。
   * @param config String 設定データ、またはそのファイル名
   * @param reading_format int 設定データの形式
   * @throws Exception
   */
  public Melten(String config,int reading_format) throws Exception{
    //データ取り込みです。
    //先にこれをやっておかないと、送信・受信クラスに情報を渡せません。
    readConfig(config,reading_format);

    listeners = new Vector();

    //アカウント情報をもとに各クラスを作成します。
    receiver = new MailReceiver(user,password,popserver,"pop3",recvLimit);
    sender = new MailSender();
    adjuster = new MailAdjuster();
  }

  /**
   * Compared with the decoded licStr from the configuration; a match marks the license as fully
   * valid.
   */
  private static final String licenseStr = "MgrKTbI5hegqNCC6IKEqgsaCLpIKygOrSCooGLcgreIBQgC";
  /**
   * Absolute cutoff in epoch milliseconds. Once the current time passes it, trial status counts as
   * expired whatever the install date.
   */
  private static final long expiredTime = 1009880536970L;

  /**
   * データ読み込みメソッドです。
   * インスタンス化時に自動的に実行されます。
   */
  protected synchronized void readConfig(String config,int format) throws Exception{
    // Any failure, including parse and version errors, is reported to listeners as ERROR and then
    // rethrown, so the constructor fails too.
    try{
      String allStr = null;
      //指定したファイル名がBASE64でエンコードされたxmlファイルの場合
      if(format == ENCODED_XML_FILE){
        InputStreamReader reader = null;
        try{
          // FileReader uses the platform default charset. Only Base64 text is read here, and the
          // decoded bytes are turned into text as SJIS below.
          reader = new FileReader(config);
        }catch(FileNotFoundException e){
          System.out.println("FILE:" + config + "が見つかりません");
          throw e;
        }
        StringBuffer buf= new StringBuffer();
        int c;
        while((c = reader.read())!=-1){
          buf.append((char)c);
        }
        String str = buf.toString();
        reader.close();
        // The MIME decoder ignores line breaks and other characters outside the Base64 alphabet,
        // so a file with wrapped lines decodes as one block.
        byte[] bt = Base64.getMimeDecoder().decode(str);
        allStr = new String(bt,"SJIS");
      }
      //非エンコードなxmlファイルの場合
      else if(format == PLAIN_XML_FILE){
        InputStreamReader reader = null;
        try{
          // Reads with SJIS explicitly, so the plain XML file is read the same way on every
          // platform.
          reader = new InputStreamReader(new FileInputStream(config),"SJIS");
        }catch(FileNotFoundException e){
          System.out.println("FILE:" + config + "が見つかりません");
          throw e;
        }
        StringBuffer buf= new StringBuffer();
        int c;
        while((c = reader.read())!=-1){
          buf.append((char)c);
        }
        allStr = buf.toString();
        reader.close();
      }
      //エンコードされたxmlデータが直接渡される場合
      else if(format == ENCODED_XML_STRING){
        byte[] bt = Base64.getMimeDecoder().decode(config);
        allStr = new String(bt,"SJIS");
      }
      //非エンコードなxmlデータが直接渡される場合
      else if(format == PLAIN_XML_STRING){
        allStr = config;
      }
      XMLHandler handler = new XMLHandler();
      MELTEN mlt = handler.parseXMLviaString(allStr);
      // Accepts only data whose version begins with the class's version string. For example,
      // "v1.1" and "v1.1.3" pass, while "v1.0" or a missing version is rejected.
      if(mlt.version == null || mlt.version.startsWith(version) == false){
        sendMessage(MeltenListener.ERROR,"データのバージョンが合いません");
        throw new Exception("データのバージョンが合いません");
      }

      ACCOUNT account = mlt.getACCOUNT();
      popserver = account.popserver;
      user = account.popaccount;
      // The stored password is encoded; decode turns it back into text before it reaches the
      // receiver.
      password = decode(account.poppassword);
      smtpserver = account.smtpserver;
      // parseInt(null) also throws NumberFormatException. A missing interval therefore leaves
      // interval at 0, and run makes a single pass; a value that is present but not numeric aborts
      // loading.
      try{
        interval = Integer.parseInt(account.interval);
      }catch(NumberFormatException e){
        //intervalがない場合は一回動作、数字でない場合は設定の誤りです。
        if(account.interval != null) throw e;
      }
      // A non-numeric recvlimit is ignored, and recvLimit keeps its current value, which is 0 for
      // a new instance.
      if(account.recvlimit != null){
        try{
          recvLimit = Integer.parseInt(account.recvlimit);
        }catch(NumberFormatException e){

        }
      }else{
        recvLimit = 0;
      }
      // An empty fromaddress counts as unset, so run falls back to each mail's own sender.
      if(account.fromaddress != null && account.fromaddress.equals("") == false){
        fromAddress = account.fromaddress;
      }
      fwds = mlt.getFORWARDList();
      rule = mlt.getRULE();
      LICENSE license = mlt.getLICENSE();
      // Decided once at load time; run checks licStatus for every forwarded copy.
      licStatus = licenseCheck(license);
    }catch(Exception e){
      sendMessage(MeltenListener.ERROR,e.toString());
      throw e;
    }
  }

  /**
   * 通知メッセージを受け取るリスナーを登録します。
   * @param listener MeltenListener
   */
  public void addMeltenListener(MeltenListener listener){
    // Also created here on demand, so listeners can be added to an instance built with the
    // no-argument constructor.
    if(listeners == null){
      listeners = new Vector();
    }
    listeners.addElement(listener);
  }

  /**
   * 各種通知メッセージを登録済みのリスナーに送信するためのメソッドです。
   * @param cmd int
   * @param str String
   */
  protected void sendMessage(int cmd,String str){
    // A null text or a missing listener vector means nothing is delivered. An empty string is
    // still sent, which START and END rely on.
    if(str == null || listeners == null){
      return;
    }
    // Listeners are called synchronously on the caller's thread, in the order they were
    // registered.
    for(int k=0;k<listeners.size();k++){
      ((MeltenListener)listeners.elementAt(k)).meltenMessage(cmd,str);
    }
  }

  /**
   * 「テストモード」のエントリーメソッドです。
   * 指定情報をもとに受信・送信処理が正常に行えるかどうか確認します。
   * @param type int 0:すべて 1:送信のみ 2:受信のみ
   * @param popserver String
   * @param account String
   * @param password String
   * @param smtpserver String
   * @param toAddress String
   * @param fromAddress String
   */
  public void test(int type,String popserver,String account,String password,
  String smtpserver,String toAddress,String fromAddress){

    // Builds its own receiver and sender from the arguments, independent of any loaded
    // configuration, with a receive limit of 0.
    MailReceiver receiver = new MailReceiver(account,password,popserver,"pop3",0);
    MailSender sender = new MailSender();

    Properties props = new Properties();
    props.put("mail.smtp.host", smtpserver);
    // Builds the announcement from type: 0 keeps both the send and receive characters, 1 drops the
    // receive character, and 2 drops the send character.
    sendMessage(MeltenListener.TEST,(type == 2 ? "":"送") + (type == 1 ? "" : "受") + "信テストを開始します。");
    Session session = Session.getInstance(props, null);

    //typeが送信のみの場合以外は受信テストを行います。
    if(type != 1){
      try{

        Thread.sleep(3000);
        sendMessage(MeltenListener.TEST,popserver + "に接続して受信テストを行います。");
        Thread.sleep(3000);
        sendMessage(MeltenListener.TEST,popserver + "に接続中...");

        // Any exception here ends the whole test after a failure message, so the send test is
        // skipped.
        receiver.test(session);

        sendMessage(MeltenListener.TEST,"受信は成功しました。");
      }catch(Exception e){
        sendMessage(MeltenListener.TEST,"受信に失敗しました\n" + e.toString());
      return;
      }
    }

    //typeが受信のみの場合以外は送信テストも行います。
    if(type != 2){
      try{
        Thread.sleep(3000);
        // The fromAddress parameter shadows the field. A null value is replaced by a fixed example
        // address, which is then used as both sender and reply-to.
        if(fromAddress == null){
          fromAddress = "sender@software.example";
        }
        String subject = "MELTEN Test Mail";
        String text = "☆メル転の送信テストです☆";
        sendMessage(MeltenListener.TEST,smtpserver + "への送信テストを行います。");
        Thread.sleep(3000);
        sendMessage(MeltenListener.TEST,smtpserver + "に送信中...");
        sender.send(session,fromAddress,fromAddress,null,toAddress,subject,text);
        sendMessage(MeltenListener.TEST,"送信しました。");
      }catch(Exception e){
        sendMessage(MeltenListener.TEST,"送信に失敗しました。" + e.toString());
      return;
      }
    }
    // The final success message is reached only if neither step returned early.
    try{
      Thread.sleep(3000);
      sendMessage(MeltenListener.TEST,"テストは正常に終了しました。");
    }catch(Exception e){}
  }

  /**
   * スレッド開始のためのメソッドです。
   */
  public synchronized void start(){
    // A second call while the thread exists starts nothing, but START is still announced to
    // listeners.
    if(thread == null){
      forceStop = false;
      thread = new Thread(this);
      thread.setPriority(Thread.MAX_PRIORITY);
      thread.start();
    }
    sendMessage(MeltenListener.START,"");
  }

  /**
   * スレッドを停止するためのメソッドです。
   */
  public synchronized void stop(){
    // The flag ends the loop at its next check, and interrupt cuts short the interval sleep.
    // Clearing thread lets a later start() create a new worker.
    forceStop = true;
    if(thread != null){
      thread.interrupt();
    }
    thread = null;
  }

  static final String version = "v1.1";
  /**
   * サービスのメイン動作エントリポイントです。
   * 受信したメールを設定に従って転送し、
   * intervalの分数ごとにこれを繰り返します。
   */
  public void run(){
    // Only the SMTP host is set; a new Session is made from these properties every round.
    Properties props = new Properties();
    props.put("mail.smtp.host", smtpserver);

    // Each round receives, forwards, then sleeps for interval minutes. forceStop is checked only
    // between rounds.
    while(forceStop == false){
      try{
        Session session = Session.getInstance(props, null);
        MailData[] mails = receiver.receive(session);
        if(mails != null){
        for(int i=0;i<mails.length;i++){
          //件名を「melten_stop」にすると転送を停止し、「melten_restart」にすると動作再開します。
          String subject = mails[i].getSubject();
          //件名のないメールは空の件名として扱います。
          if(subject == null) subject = "";
          // Control subjects are matched after trimming, and they switch forwarding for this mail
          // and every later one. A "melten_restart" mail is itself forwarded, since flag is
          // already true when it is checked; a "melten_stop" mail is not.
          if(subject.trim().equals("melten_stop")){
            flag = false;
          }
          if(subject.trim().equals("melten_restart")){
            flag = true;
          }
          if(flag == true){
            //出力受信メールを設定情報に基づき転送します。
            String from = mails[i].getFrom();

            //フィルター処理です。 ルールを設定している場合のみに動作します。
            //ルールとはつまり「指定したアドレス、指定した件名だけ転送しろ」 って話です。
            if(rule != null){
              // A mail passes when any INADDRESS text occurs in the sender, or any INSUBJECT text
              // occurs in the subject, using plain substring tests. If a rule exists but both
              // lists are absent, no mail passes.
              boolean matchFlag = false;
              INADDRESS[] inaddress = rule.getINADDRESSList();
              if(inaddress != null){
                for(int j=0;j<inaddress.length;j++){
                  if(from.indexOf(inaddress[j].getContentData()) != -1){
                    matchFlag = true;
                    break;
                  }
                }
              }
              INSUBJECT[] insubject = rule.getINSUBJECTList();
              if(insubject != null){
                for(int j=0;j<insubject.length;j++){
                  if(subject.indexOf(insubject[j].getContentData()) != -1){
                    matchFlag = true;
                    break;
                  }
                }
              }

              if(matchFlag == false){
                continue;
              }
            }


            // A configured fromaddress replaces the visible sender, while the original sender
            // stays reachable through reply-to.
            String fromAddr = from;
            if(fromAddress != null && fromAddress.equals("") == false){
              fromAddr = fromAddress;
            }
            String replyTo = from;
            String text = mails[i].getMessage();
              //テンプレートごとにデータを編集
              for(int j=0;j<fwds.length;j++){
                String to = fwds[j].name;
                String address = fwds[j].address;
                String adjust = fwds[j].adjust;
                String subjectheader = fwds[j].subjectheader;
                String fixedsubject = fwds[j].subject;
                String newSubject = null;
                DIVIDE divide = fwds[j].getDIVIDE();
                HEADER header = fwds[j].getHEADER();

                // Subject order of choice: a prefix added to the original subject, else a fixed
                // subject that replaces it, else the original. For example, prefix "[fw]" and
                // subject "Hi" give "[fw]Hi".
                if(subjectheader != null && subjectheader.equals("") == false){
                  newSubject = subjectheader + subject;
                }else if(fixedsubject != null && fixedsubject.equals("") == false){
                  newSubject = fixedsubject;
                }else{
                  newSubject = subject;
                }
                String newText = text;
                // Builds a header block per destination: optional free text, then SUBJECT, FROM,
                // each TO and each CC line whose attribute is exactly "TRUE", then a blank line
                // before the body.
                if(header != null){
                  String pre = "";
                  //付加情報を付けます。
                  String fv = header.getContentData();
                  if(fv != null && fv.equals("") == false){
                    pre += fv + lsep;
                  }
                  if(header.subject != null && header.subject.equals("TRUE")){
                    pre += "SUBJECT: " + subject + lsep;
                  }
                  if(header.from != null && header.from.equals("TRUE")){
                    pre += "FROM: " + from + lsep;
                  }
                  if(header.to != null && header.to.equals("TRUE")){
                    String[] tos = mails[i].getTo();
                    if(tos != null){
                      for(int k=0;k<tos.length;k++){
                        pre += "TO: " + tos[k] + lsep;
                      }
                    }
                  }
                  if(header.cc != null && header.cc.equals("TRUE")){
                    String[] ccs = mails[i].getCc();
                    if(ccs != null){
                      for(int k=0;k<ccs.length;k++){
                        pre += "CC: " + ccs[k] + lsep;
                      }
                    }
                  }
                  pre += lsep;
                  newText = pre + newText;
                }
                // trialCheck is called only in trial status and returns a day count only inside
                // the warning window. Otherwise the expiry notice is prefixed when either check
                // reports expiry, and a trial outside the window adds nothing.
                if(licStatus != LICENSE_OK){
                  int trialDays = 0;
                  if(licStatus == LICENSE_IN_TRIAL){
                    trialDays = trialCheck();
                  }
                  if(trialDays > 0){
                    String mes = "≪メル転試用期間はあと" + trialDays + "日です≫";
                    newText = mes + lsep + newText;
                  }
                  else if(trialDays == LICENSE_EXPIRED || licStatus == LICENSE_EXPIRED){
                    newText = expiredMessage + lsep + newText;
                  }
                }
                //分割設定を読み取ります
                int divideSize = 0;
                int limit = 0;
                // Division settings are read only when a DIVIDE element with a bytelength exists.
                // A non-numeric bytelength leaves 0, which means send undivided; a missing or bad
                // limit leaves 0, which means no cap on the number of parts.
                if((divide == null || divide.bytelength == null) == false){
                  try{
                    divideSize = Integer.parseInt(divide.bytelength);
                  }catch(NumberFormatException e){}
                  if(divide.limit != null){
                    try{
                      limit = Integer.parseInt(divide.limit);
                    }catch(NumberFormatException e){}
                  }
                }

                //adjust が有効の場合です
                String newText2 = newText;
                // "LINE" and "SMALL" select a MailAdjuster method; any other value forwards the
                // text unchanged.
                if(adjust.equals("LINE")){
                  newText2 = adjuster.adjust(newText);
                }else if(adjust.equals("SMALL")){
                  newText2 = adjuster.small(newText);
                }

                //送信実行です。失敗しても（MailSenderが出力済み）次の宛先、次のメールへ進みます。
                try{
                // A single send when undivided; otherwise all parts go together in one call to the
                // array overload.
                if(divideSize == 0){
                  sender.send(session,fromAddr, replyTo,to,address,newSubject,newText2);
                }else{
                  String[] divd = divide(newText2,divideSize,limit);
                  sender.send(session,fromAddr,replyTo,to,address,newSubject,divd);
                }
                }catch(Exception e){}
              }
            }
          }
        }
      }catch(Exception e){
         // A failure during receive or forwarding ends only this round; the loop still goes on to
         // the sleep and the next round.
         DateFormat format = DateFormat.getDateTimeInstance();
         String str = "ERROR : " + format.format(new Date()) + " " + e.toString();
         System.out.println(str);
         sendMessage(MeltenListener.ERROR,str);
      }
      // Interval 0 means one pass; END is still announced after the loop.
      if(interval == 0){
        //インターバル0の場合は一回動作して終わる
        break;
      }
      memclean();

      try{
        // Converts minutes to milliseconds, so interval 5 sleeps 300000 ms. An interrupt from
        // stop() ends the sleep, and the loop condition then sees forceStop.
        Thread.sleep(1000 * 60 * interval);
      }catch(InterruptedException e){
        System.out.println("interrupted");
      }
    }
    sendMessage(MeltenListener.END,"");
  }
  synchronized private void memclean(){
    try{
      Runtime.getRuntime().gc();
    }catch(Exception e){}
  }

  /**
   * Splits by byte length in the platform default charset, adding characters until a part reaches
   * at least partsSize bytes, so a multi-byte character can push a part past partsSize. Example:
   * "abcde" with partsSize 2 gives "ab", "cd", "e". Text shorter than partsSize stays whole.
   */
  protected String[] divide(String str,int partsSize,int limit){
    Vector v = new Vector();
    //本文の全サイズを計測してます。
    if(str.getBytes().length >= partsSize){
      int i = 0;
      boolean flag = false;
      do{
           String s = "";
           //partsSizeバイトに達するまで1文字ずつ足していく
           while(s.getBytes().length < partsSize){
            if(i >= str.length()){
              flag = true;
              break;
            }
            s += str.charAt(i);
            i++;
          }
          if(s.length() > 0){
            v.addElement(s);
          }
      }while(flag == false);
    }else{
      v.addElement(str);
    }
    String[] out = null;
    // Limit 0, or a part count within the limit, keeps all parts; otherwise only the first limit
    // parts are kept. For example, limit 2 on "ab", "cd", "e" drops "e".
    if(limit == 0 || v.size() <= limit){
      out = new String[v.size()];
    }else{
      out = new String[limit];
    }
    for(int k=0;k<out.length;k++){
      out[k] = (String)v.elementAt(k);
    }
    return(out);
  }

  /**
   * Reads the input in groups of 8 hex digits. The first group's value is the offset, and its
   * integer square root minus 7 is the output length; for example, 100 gives 3 bytes. Each later
   * group gives one byte: the integer square root of its value minus the offset, so with offset
   * 100 a group worth 27225 gives 165 - 100 = 65. The bytes are read as SJIS, or in the platform
   * charset if that fails.
   */
  private String decode(String str){
    //各16進数を算出
    int plus = 0;
    int count = 0;
    byte[] bts = null;
    for(int i=0;i<str.length();i+=8){
      String s = str.substring(i,i+8);
      int hexInt = Integer.parseInt(s,16);
      if(i == 0){
        plus = hexInt;
        bts = new byte[ (int)Math.sqrt(plus) - 7];
      }else{
        int itmp = (int)Math.sqrt((double)hexInt) - plus;
        byte b = (byte)itmp;
        bts[count] = b;
        count++;
      }
    }
    //encode済みのStringデータを元に戻す。
    String ret = "";
    try{
      ret = new String(bts,"SJIS");
    }
    catch(Exception e)
    {
      ret = new String(bts);
    }
    return(ret);
  }

  /**
   * Each argument names a configuration file read as Base64-encoded XML (type 0). With no
   * arguments "melten.dat" is used, and more than five arguments ends the program. Each
   * configuration gets its own instance and worker thread; one that fails is reported, and the
   * rest still start.
   */
  public static void main(String[] args){
    String[] datas = new String[1];
    datas[0] = "melten.dat";
    int type = 0;
    if(args.length > 0){
      if(args.length > 5){
        System.out.println("同時に指定できるのは５アカウントまでです。");
        System.exit(0);
      }else{
        datas = args;
      }
    }
    for(int i=0;i<datas.length;i++){
      try{
        Melten melten = new Melten(datas[i],type);
        melten.start();
      }catch(Exception e){
        System.out.println(e.toString());
      }
    }
  }
  /**
   * Prefixed to forwarded bodies once the license counts as expired.
   */
  private static final String expiredMessage =
    "☆☆☆☆☆☆☆☆☆☆☆☆☆☆☆☆☆☆☆☆☆☆☆☆" + lsep +
    "サンプル工房からの連絡です。" + lsep +
    "「メル転」をご愛用下さりありがとうございます。" + lsep +
    "ご利用の「メル転」は試用期間が終了しました。" + lsep +
    "引き続きご使用下さる場合にはライセンスのご購入を" + lsep +
    "お願いします。価格は1500円です。" + lsep +
    "ライセンス購入方法は下記URLをご覧下さい。" + lsep +
    "http://www.software.example/" + lsep +
    "☆☆☆☆☆☆☆☆☆☆☆☆☆☆☆☆☆☆☆☆☆☆☆☆" +
    lsep;


  /**
   * Kanji numerals for one to thirty-one, indexed from zero; getInstalledDate matches each date
   * part against them.
   */
  private static final String[] numStrs = {
    "壱","弐","参","四","五","六","七","八","九",
    "拾","拾壱","拾弐","拾参","拾四","拾五","拾六","拾七","拾八","拾九",
    "弐拾","弐拾壱","弐拾弐","弐拾参","弐拾四","弐拾五","弐拾六","弐拾七","弐拾八","弐拾九",
    "参拾","参拾壱"};


  /**
   * Remaining trial days at or below this count are shown in forwarded mails.
   */
  private static final int warningDates = 10;
  private static final int trialDates = 30;
  private static final long oneday = 1000 * 60 * 60 * 24;
  private static final int LICENSE_OK = -1;
  private static final int LICENSE_IN_TRIAL = -2;
  private static final int LICENSE_EXPIRED = -3;
  /**
   * Counts as expired until readConfig runs licenseCheck.
   */
  private int licStatus = LICENSE_EXPIRED;
  /**
   * Trial end in epoch milliseconds, set by licenseCheck; 0 means no trial end was computed.
   */
  private long limitTime;

  /**
   * Returns a positive day count only inside the warning window, and otherwise LICENSE_IN_TRIAL or
   * LICENSE_EXPIRED. limitTime is first capped at expiredTime. The days are whole days left plus
   * one, so 30 hours left gives 30/24 + 1 = 2; a result of 0 is treated as expired.
   */
  private int trialCheck(){
    int trialDays = 0;
    if(limitTime == 0l){
      trialDays = LICENSE_EXPIRED;
    }
    else{
      Date nowDate = new Date();
      long nowTime = nowDate.getTime();
      if(nowTime > expiredTime){
        trialDays = LICENSE_EXPIRED;
      }
      else{
        if(limitTime > expiredTime){
          limitTime = expiredTime;
        }
        long trialDaysL = (limitTime - nowTime) / oneday + 1;
        if(trialDaysL <= warningDates){
          trialDays = (int)trialDaysL;
        }
        else{
          trialDays = LICENSE_IN_TRIAL;
        }
      }
    }
    if(trialDays == 0){
      trialDays = LICENSE_EXPIRED;
    }
    return(trialDays);
  }

  /**
   * Checks in order: no LICENSE means expired, and a matching key means OK. Otherwise the trial
   * runs from the decoded install date plus trialDates days, and it counts as expired if now is
   * past that end or past expiredTime. limitTime is set only on this trial path.
   */
  private int licenseCheck(LICENSE license){
    int status = 0;
    if(license == null){
      status = LICENSE_EXPIRED;
    }
    else if(license.licStr != null && decode(license.licStr).equals(this.licenseStr)){
      status = LICENSE_OK;
    }
    else if(license.install == null){
      status = LICENSE_EXPIRED;
    }
    else{
      Calendar nowCal = new GregorianCalendar();
      Calendar calendar = getInstalledDate(decode(license.install));
      if(calendar == null){
        status = LICENSE_EXPIRED;
      }
      else{
        // The install calendar is at midnight. Installing on the 1st of a 31-day month sets the
        // end to midnight at the start of the 31st, and any moment after that is expired.
        calendar.add(Calendar.DAY_OF_MONTH,trialDates);
        if(nowCal.after(calendar)){
          status = LICENSE_EXPIRED;
        }
        else{
          long limit = calendar.getTime().getTime();
          long current = nowCal.getTime().getTime();
          limitTime = limit;
          if(current > expiredTime){
            status = LICENSE_EXPIRED;
          }
          else{
            status = LICENSE_IN_TRIAL;
          }
        }
      }
    }
    if(status == 0){
      status = LICENSE_EXPIRED;
    }
    return(status);
  }

  /**
   * Expects text of the form year 年 month 月 day 日, each part written with a numStrs numeral, and
   * returns null if any part is missing or unmatched. The year index maps to 2001 onward, so "参"
   * gives 2003. The month index 0 to 11 is passed straight to Calendar's zero-based month, so "壱"
   * is January. The day is its index plus one.
   */
  private static Calendar getInstalledDate(String installedDayS){
    int year = installedDayS.indexOf("年");
    int month = installedDayS.indexOf("月");
    int date = installedDayS.indexOf("日");
    if(year != -1 && month != -1 && date != -1){
      String yearS = installedDayS.substring(0,year);
      String monthS = installedDayS.substring(year + 1,month);
      String dateS = installedDayS.substring(month + 1,date);
      int yearI = -1;
      int monthI = -1;
      int dateI = -1;
      for(int i=0;i<30;i++){
        if(yearS.equals(numStrs[i])){
          yearI = i + 2001;
          break;
        }
      }
      for(int i=0;i<12;i++){
        if(monthS.equals(numStrs[i])){
          monthI = i;
          break;
        }
      }
      for(int i=0;i<31;i++){
        if(dateS.equals(numStrs[i])){
          dateI = i + 1;
          break;
        }
      }
      if(yearI == -1 || monthI == -1 || dateI == -1){
        return(null);
      }
      else{
        return(new GregorianCalendar(yearI,monthI,dateI));
      }
    }
    else{
      return(null);
    }
  }

}
