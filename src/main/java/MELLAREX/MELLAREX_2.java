/*
 * Runs a real-name check and works out an age bracket from it. A dialog that cannot be cancelled
 * collects a name and ID number, and SMRZPost sends them to the Check endpoint on a worker thread.
 * The reply's error_code decides the next step: store the returned PI, show an error that leads
 * back to ShowSMRZ, wait out a one-minute cooldown, or hand over to SMRZQueryPost, which polls the
 * Query endpoint with a bounded number of retries. Success also enables SMRZOnlinePost, and the
 * first server time seen feeds SetFCMLV. All state is in static fields, and InitSMRZ must run
 * before ShowSMRZView.
 */
package MELLAREX;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;

import com.zenrerix.android.Orion.UnityPlayerActivity;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.PrintWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.sql.Date;

import jp.co.zenrerix.orion4.R;

import org.json.JSONObject;

public class MELLAREX_2 
{
	/**
	 * Set while SMRZPost runs and cleared in its finally block; the dialog button ignores presses
	 * while it is true, so that button has only one Check request in flight at a time.
	 */
	public static Boolean isSMRZing = false;
	/**
	 * AI is UI zero-padded to 32 digits by autoGenericCode, UI is the caller's uid, and PI comes
	 * from a successful Check or Query reply or from SetALLAndStartOnline.
	 */
	public static String AI;
	public static String UI;
	public static String PI;
	/**
	 * Base address that every request joins with one of the three script names below, for example
	 * Url+Check in SMRZPost.
	 */
	public static String Url = "https://203.0.113.10:88/DJ/gm300SJSB/"; //post网址，根据自己的填写
	public static String Check = "SJSBCheck.php";
	public static String Query = "SJSBQuery.php";
	public static String Online = "SJSBOnline.php";
	/**
	 * Built once by InitSMRZ and reused by every ShowSMRZView call.
	 */
	private static AlertDialog selfdialog;
	/**
	 * Turned on by a successful reply or by SetALLAndStartOnline, and off by error_code 1007 from
	 * the Online endpoint; SMRZOnlinePost does nothing while it is false.
	 */
	public static boolean isCanOnline = false;
	/**
	 * The only use here is as a gate: SMRZOnlinePost sends nothing while this is zero.
	 */
	public static int  backgroundcount = 0;
	/**
	 * Becomes true inside SetFCMLV, and every caller tests it first, so the age bracket is
	 * computed only from the first server time that arrives.
	 */
	public static boolean IsFCMLVUpdate = false;
        /**
         * Decremented on each 1009 reply to Check; once it drops below zero, SMRZPost no longer
         * shows failure dialogs. Starting from 4, the fifth 1009 reply takes it to -1.
         */
        public static int SMRZCount = 4;
        /**
         * Shared retry budget for SMRZQueryPost. Each call spends one before doing anything, so
         * starting from 5 at most five requests are sent, and nothing here refills it.
         */
        public static int SMRZQueryCount = 5;
        /**
         * True for sixty seconds after a 1002 reply; while it is set, the dialog button shows a
         * busy notice instead of sending.
         */
        public static boolean delyonem = false;
        /**
         * Holds the last failure text; it is written on the worker thread before the UI runnable
         * that displays it is posted.
         */
        public static String errormsg = "";
        
        /**
         * Starts the one-minute cooldown: the flag is raised at once, and a main-thread callback
         * lowers it after 60000 ms. A second call within that minute posts another callback, so
         * the flag drops sixty seconds after the earliest pending call.
         */
        public static void Pinfan()
        {
            delyonem = true;
            // 在主线程的Looper上计时，调用方位于后台线程
            Handler handler = new Handler(Looper.getMainLooper());
            handler.postDelayed(new Runnable() {

            @Override
            public void run() 
            {
                    delyonem = false;
            }
            }, 60000);
        }
	//////////////////////////////////////////////////////////////////////////////////////////
	public static void InitSMRZ(UnityPlayerActivity m)
	{
		// The form is inflated with the application context, while the dialog itself is built on
		// the activity m.
		LayoutInflater od = (LayoutInflater) m.getApplicationContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE); 
  	final View layout = od.inflate(R.layout.smrzlayout, null);
  	final EditText username = (EditText) layout.findViewById(R.id.txt_username);
  	final EditText password = (EditText) layout.findViewById(R.id.txt_password);
    	
  	AlertDialog.Builder builder = new AlertDialog.Builder(m);
  	builder.setView(layout);
  	builder.setTitle("实名认证");
  	selfdialog = builder.create();
  	// Back presses and outside touches cannot dismiss the dialog; the single button is the only
  	// way out.
  	selfdialog.setCancelable(false);
  	// Pressing the button closes the dialog; every failure path later calls ShowSMRZ on the
  	// activity to bring the user back.
  	selfdialog.setButton("认证",
  	new DialogInterface.OnClickListener() 
  	 {
             @Override
  		public void onClick(DialogInterface dialog, int which)
  		{
                    // Drops the press while an earlier Check request is still running.
                    if(isSMRZing)
                    {
                        return;
                    }
                    // During the cooldown set by Pinfan, a busy notice is shown instead; its OK
                    // button calls ShowSMRZ so the user can try again.
                    if(delyonem)
                    {
                        UnityPlayerActivity.my.runOnUiThread(new Runnable()
                        {
                            public void run()
                            {
                                AlertDialog.Builder builder = new AlertDialog.Builder(UnityPlayerActivity.my);
  		                builder.setTitle("提示");
  		                builder.setMessage("认证接口繁忙，请1分钟后重试。");
                                builder.setCancelable(false);
  		                builder.setPositiveButton("确定",new DialogInterface.OnClickListener()
  		                {
  			            @Override
  			            public void onClick(DialogInterface dialog, int which)
                                    {
  		    	                UnityPlayerActivity.my.ShowSMRZ();
  			            }
                                });
  		                builder.show();
                            }
                        });
                        return;
                    }
                    // The request runs off the UI thread because HttpURLConnection blocks. The
                    // name and ID number are URI-encoded; AI is appended as it is.
                    Thread t = new Thread(new Runnable()
  		    {
  			public void run()
  			{
                    	SMRZPost("Name="+ Uri.encode(username.getText().toString())+"&CardID="+Uri.encode(password.getText().toString())+"&AI="+AI); 
  			}
                     });
  		      t.start();  
		}
  	}); 
	}
        //////////////////////////////////////////////////////////////////////////////////////////
	public static void ShowSMRZView(String uid)
	{        
          // Requires InitSMRZ to have run, since selfdialog is only created there.
          UI = uid;
          // AI is rebuilt from the uid and the stored AI is cleared before the form appears;
          // SMRZQueryPost stores it again later.
          AI = autoGenericCode(UI,32);  
	  UnityPlayerActivity.SetLocalSMRZData("AI","");
          selfdialog.show();        
	}
        //////////////////////////////////////////////////////////////////////////////////////////
	private static String autoGenericCode(String code, int num) 
	{
		// Zero-pads the parsed number to num digits, so "123" with 32 gives 29 zeros followed by
		// 123. A uid that is not a decimal int makes parseInt throw NumberFormatException to the
		// caller.
		return String.format("%0" + num + "d", Integer.parseInt(code));
	}
	//////////////////////////////////////////////////////////////////////////////////////////
	public static void SMRZPost(String params)
	{
            // Raised before any I/O and lowered in finally, so a thrown exception still frees the
            // button.
            isSMRZing = true;
            HttpURLConnection connection = null;PrintWriter pw = null;BufferedInputStream in = null;
      	try {
  	      //跳转服务器
	   		
	         URL url = new URL(Url+Check);
			  
	         connection = (HttpURLConnection) url.openConnection();
			  
                 connection.setRequestMethod("POST"); //设置提交方法：POST or GET

                 connection.setConnectTimeout(8000); //设置链接超时

                 connection.setReadTimeout(8000); //设置响应超时

                 connection.setDoOutput(true);  //指示应用程序要将数据写入URL链接，默认false

                 connection.setDoInput(true);  //指示应用程序要从URl链接读取数据，默认true

		 // Getting the output stream opens the connection, so the later connect() call is ignored,
		 // and the form fields are fully written before the reply is read.
		 pw = new PrintWriter(connection.getOutputStream());

         pw.print(params);
                 //写入参数

                 pw.flush();
						
                 connection.connect(); //阻塞请求跳转

                 in = new BufferedInputStream(connection.getInputStream());
			
                 ByteArrayOutputStream out = new ByteArrayOutputStream();
			
                 // Reads the reply one byte at a time until end of stream; toString below decodes
                 // the bytes with the platform default charset.
                 int buf = in.read();
			
                 while (buf != -1) {
                         out.write(buf);
				
                         buf = in.read();
                 }

         String res = out.toString();
								
         JSONObject json = new JSONObject(res); //这里只做json对象解析(res)
         // boolResult picks the outcome: 0 means success, 1 shows errormsg, and 2 starts polling
         // the Query endpoint. Any code not handled below keeps 1 and the default text set next.
         int boolResult = 1;
         if (json.has("error_code"))
	{
                 int error_code = json.getInt("error_code");
                 errormsg = "认证失败,请确认信息重试。";
                 // Success needs both code 1000 and a pi field; without pi, the reply falls
                 // through to the failure dialog.
                 if(error_code == 1000)
	         {
                         boolResult = 0;
                            
                          if(json.has("pi"))
                          {
                            PI = json.getString("pi");
                            UnityPlayerActivity.SetLocalSMRZData("PI",PI);  
                            // The reply's time feeds SetFCMLV only the first time, because
                            // SetFCMLV sets IsFCMLVUpdate.
                            long servertime = json.getLong("time");

                            if(IsFCMLVUpdate == false)
                            {
                                SetFCMLV(servertime);
                            }
                            isCanOnline = true;
                          }
                          else
                          {
                            boolResult = 1;
                          }	 
	         }
                 
                 // For 1001, 1005, 1002 and 2001, an error_msg from the server, when present,
                 // replaces the local text.
                 if(error_code == 1001)
	         {
                    errormsg = "认证失败,请确认信息重试。";
                    if(json.has("error_msg"))
                    {
                        errormsg = json.getString("error_msg");
                    }	  
	         }
                 
                 if(error_code == 1005)
	         {
                    errormsg = "认证失败,请确认信息重试。";
                    if(json.has("error_msg"))
                    {
                        errormsg = json.getString("error_msg");
                    }	  
	         }
                 
                 if(error_code == 1002)
                 {
                   // Starts the one-minute cooldown that the dialog button checks.
                   Pinfan();
                 //限制频繁调用
                    errormsg = "认证接口繁忙，请1分钟后重试。";
                    if(json.has("error_msg"))
                    {
                        errormsg = json.getString("error_msg");
                    }	 
		 }	
         
                 // A 1009 reply keeps the default text set above and spends one of SMRZCount's
                 // tries.
                 if(error_code == 1009)
                 {
                         boolResult = 1;
                         SMRZCount--;
                 }
                 // A 1006 reply moves on to polling and shows nothing now.
                 if(error_code == 1006)
                 {
                         boolResult = 2;
                 }
                 
                 if(error_code == 2001)
                 {
                    //实名不能为空    
                    errormsg = "认证失败，身份证及姓名不能为空。";
                    if(json.has("error_msg"))
                    {
                        errormsg = json.getString("error_msg");
                    }	
                 }
            }else{
              	// A reply without error_code shows a fixed failure text and returns before the
              	// outcome handling below.
              	UnityPlayerActivity.my.runOnUiThread(new Runnable() {
          	    public void run() {
          	    	 	AlertDialog.Builder builder = new AlertDialog.Builder(UnityPlayerActivity.my);
          	    	  builder.setTitle("认证失败");
          	    	  builder.setMessage("认证失败请稍后重试。");    	 
          	    	 	builder.setCancelable(false);
          	    	 	builder.setPositiveButton("确定",new DialogInterface.OnClickListener()
          	    	 	{
          	    				@Override
          	    				public void onClick(DialogInterface dialog, int which)
          	    				{
          	    					UnityPlayerActivity.my.ShowSMRZ();
          	    				}
          	    			});
          	    			builder.show();
          	    		}
          	    	 });
		   return;
			 }
                 
                 if(boolResult == 1)
                 {
                     // Once SMRZCount is negative, failures of every code are silent, and no
                     // dialog leads back to ShowSMRZ.
                     if(SMRZCount >= 0)
                     {
                        UnityPlayerActivity.my.runOnUiThread(new Runnable() {
                                public void run() {
                                        AlertDialog.Builder builder = new AlertDialog.Builder(UnityPlayerActivity.my);
                                  builder.setTitle("认证失败");
                                  builder.setMessage(errormsg);    	 
                                        builder.setCancelable(false);
                                        builder.setPositiveButton("确定",new DialogInterface.OnClickListener()
                                        {
                                                        @Override
                                                        public void onClick(DialogInterface dialog, int which)
                                                        {
                                                                UnityPlayerActivity.my.ShowSMRZ();
                                                        }
                                                });
                                                builder.show();
                                        }
                                 });
                            }
                        
                 }
                 else if(boolResult == 2)
                 {
                    //查询
                            Thread t = new Thread(new Runnable()
                    {
                        public void run()
                        {
                                  SMRZQueryPost();
                        }
                    });
                    // Polling runs on its own thread, so isSMRZing is cleared in finally while
                    // queries may still be running.
                    t.start();
                 }

				} catch (Exception e) {
					// Network errors, timeouts and JSON errors all end here with the same fixed
					// failure dialog.
					e.printStackTrace();
					UnityPlayerActivity.my.runOnUiThread(new Runnable() {
        	    	public void run() {
        	    	 	AlertDialog.Builder builder = new AlertDialog.Builder(UnityPlayerActivity.my);
        	    	  builder.setTitle("认证失败");
        	    	  builder.setMessage("认证失败请稍后重试。");    	 
        	    	 	builder.setCancelable(false);
        	    	 	builder.setPositiveButton("确定",new DialogInterface.OnClickListener()
        	    	 	{
        	    				@Override
        	    				public void onClick(DialogInterface dialog, int which)
        	    				{
        	    					UnityPlayerActivity.my.ShowSMRZ();
        	    				}
        	    			});
        	    			builder.show();
        	    		}
        	    	 });
				} finally{
				//设置当前不是在认证状态
				isSMRZing = false;
	  		// Cleanup runs on every path, including the early return for a reply without
	  		// error_code.
	  		if (connection != null) {
	  		connection.disconnect();
					}
				
					if (pw != null) {
					pw.close();
					}
				
					if (in != null) {
					try {
					in.close();
					} catch (Exception e) {
						e.printStackTrace();
					}
					}
				}
	}
        //////////////////////////////////////////////////////////////////////////////////////////
	public static void TEST()
	{
	}
        //////////////////////////////////////////////////////////////////////////////////////////
  public static void SMRZQueryPost()
  {
	// Stores the current AI before each attempt, restoring what ShowSMRZView cleared.
	UnityPlayerActivity.SetLocalSMRZData("AI",AI);  
	// The budget is spent before the request, so failed, retried and successful calls all count;
	// starting from 5, the sixth call returns at once.
	SMRZQueryCount--;
	if(SMRZQueryCount < 0)
	{ 
	  return;
	}
	HttpURLConnection connection = null;PrintWriter pw = null;BufferedInputStream in = null;try {
		//跳转服务器
URL url = new URL(Url+Query);

connection = (HttpURLConnection) url.openConnection();

connection.setRequestMethod("POST"); //设置提交方法：POST or GET
connection.setConnectTimeout(8000); //设置链接超时
		connection.setReadTimeout(8000); //设置响应超时
		connection.setDoOutput(true);  //指示应用程序要将数据写入URL链接，默认false
		connection.setDoInput(true);   //指示应用程序要从URl链接读取数据，默认true
		pw = new PrintWriter(connection.getOutputStream());
		pw.print("AI="+AI); 
		pw.flush();
		
		connection.connect(); //阻塞请求跳转
		
		in = new BufferedInputStream(connection.getInputStream());
		
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		
		int buf = in.read();
		
		while (buf != -1)
		{
			out.write(buf);
			
			buf = in.read();
		}

		String res = out.toString();
								//请求结果res,一般为json对象,这里需要根据需要解析出结果值
		JSONObject json = new JSONObject(res); //这里只做json对象解析(res)
		// Outcomes here: 0 means success, 1 asks again at once on a new thread, 2 asks again after
		// sixty seconds, and 3 shows errormsg. Any unhandled code keeps 1.
		int boolResult = 1;
		if (json.has("error_code"))
		{
		int error_code = json.getInt("error_code");
		if(error_code == 1000)
		{
		 // As with the Check reply, 1000 counts only when pi is present; otherwise the query
		 // repeats.
		 if(json.has("pi"))
		 {
			boolResult = 0;
			PI = json.getString("pi");
			UnityPlayerActivity.SetLocalSMRZData("PI",PI);
	    isCanOnline = true;
			long servertime = json.getLong("time");
			if(IsFCMLVUpdate == false)
			{
				SetFCMLV(servertime);
			}
		 }
		 else
		 {
				boolResult = 1;
		 }
		}
		// A 1001 reply repeats the query at once.
		if(error_code == 1001 )
		{
			 boolResult = 1;
		}
	if(error_code == 1005 )
	{
		boolResult = 3;
		errormsg = "认证失败，请重新认证。";
		if(json.has("error_msg"))
                {
                    errormsg = json.getString("error_msg");
		}	  
	}
		// A 1002 reply waits a minute before the next query.
		if(error_code == 1002 )
		{
			 boolResult = 2;
		}
		if(boolResult == 1)
		{
				  // Each immediate retry is a fresh thread calling this method again, so the chain
				  // ends only on success, on outcome 2 or 3, or when SMRZQueryCount runs out.
				  Thread t = new Thread(new Runnable() {
				      public void run() {
				          SMRZQueryPost();
				      }
				  });
		    	t.start();	
		}
	else if(boolResult == 2)
	{
              // The delay is timed on the main Looper; SetAIStartQuery then rebuilds AI from UI
              // and starts a thread.
              Handler handler = new Handler(Looper.getMainLooper());
              handler.postDelayed(new Runnable() {

                	public void run() {
                        SetAIStartQuery(UI); // 网络请求留在后台线程
                	}
                }, 60000);
                return;
	 }
	else if(boolResult == 3)
	{
		UnityPlayerActivity.my.runOnUiThread(new Runnable() {
    	  public void run() {
    	  AlertDialog.Builder builder = new AlertDialog.Builder(UnityPlayerActivity.my);
    	 builder.setTitle("认证失败");
    	 builder.setMessage(errormsg);    	 
    	 builder.setCancelable(false);
    	 builder.setPositiveButton("确定",new DialogInterface.OnClickListener()
    	 {
    				@Override
    				public void onClick(DialogInterface dialog, int which)
    				{
    					UnityPlayerActivity.my.ShowSMRZ();
    				}
    			});
    			builder.show();
    		}
    	 });
	 }
}
				else
				{
					  // A reply without error_code retries after one second.
					  Handler handler = new Handler(Looper.getMainLooper());
	                  handler.postDelayed(new Runnable() {

	                        public void run() {
	                        	SetAIStartQuery(UI); // 网络请求留在后台线程 
	                        }
	                   }, 1000);
				  return;				
				}

		} catch (Exception e) {
			e.printStackTrace();
			  // Any network or parsing failure also retries after one second, still bounded by
			  // SMRZQueryCount.
			  Handler handler = new Handler(Looper.getMainLooper());
              handler.postDelayed(new Runnable() {
                	@Override
                	public void run() {
                	SetAIStartQuery(UI); // 网络请求留在后台线程 
                	}
                }, 1000);
		} finally{
		// Closes the connection and streams on every path, including the early returns.
		if (connection != null) {
		connection.disconnect();
		}
		if (pw != null) {
		pw.close();
		}
		if (in != null) {
		try {
		in.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		}
	}
  }
        //////////////////////////////////////////////////////////////////////////////////////////
  public static void SMRZOnlinePost()
  {
	// Nothing is sent until a check has succeeded or SetALLAndStartOnline has been called, nor
	// while backgroundcount is zero.
	if(isCanOnline == false)
	{
	  return;
	}
	if(backgroundcount == 0)
	{
	  return;
	}
	HttpURLConnection connection = null;PrintWriter pw = null;BufferedInputStream in = null;
	try {
		//跳转服务器
URL url = new URL(Url+Online);

	connection = (HttpURLConnection) url.openConnection();

	connection.setRequestMethod("POST"); 
	connection.setConnectTimeout(8000);
	connection.setReadTimeout(8000); 
	connection.setDoOutput(true);  
	connection.setDoInput(true);  

	pw = new PrintWriter(connection.getOutputStream());
	// Reports all three identifiers without URI-encoding.
	pw.print("AI="+AI+"&PI="+PI+"&UI="+UI);         
	pw.flush();
	connection.connect(); //阻塞请求跳转
	in = new BufferedInputStream(connection.getInputStream());
	ByteArrayOutputStream out = new ByteArrayOutputStream();
	int buf = in.read();
	while (buf != -1) {
	out.write(buf);
	buf = in.read();
	}

	String res = out.toString();
								//请求结果res,一般为json对象,这里需要根据需要解析出结果值
	JSONObject json = new JSONObject(res); //这里只做json对象解析(res)
	if (json.has("error_code")){
		int error_code = json.getInt("error_code");
		// A 1000 reply carries a server time, used only once for the age bracket, as in the other
		// replies.
		if(error_code == 1000)
		{
			long servertime = json.getLong("time");
			if(IsFCMLVUpdate == false)
			{
				SetFCMLV(servertime);
			}
		}
	  // A 1007 reply stops further online posts until isCanOnline is set true again.
	  if(error_code == 1007)
	{
	  isCanOnline = false;
	}

	}
    } 
	catch (Exception e) 
	{
	// Failures are only logged; no retry or dialog follows.
	e.printStackTrace();
	} 
	finally
	{
		if (connection != null) {
		connection.disconnect();
		}
		if (pw != null) {
		pw.close();
		}
		if (in != null) {
			try {
				   in.close();
			} catch (Exception e) 
			{
				e.printStackTrace();
			}
		}
    }
  }
        //////////////////////////////////////////////////////////////////////////////////////////
	public static void SetALLAndStartOnline(String uid,String pid)
	{
		// Sets the identifiers directly and enables SMRZOnlinePost without contacting the server.
		UI = uid;
		PI = pid;
		AI = autoGenericCode(UI,32); 
		isCanOnline = true;
	}
	/**
	 * Rebuilds AI from uid, then polls on a new thread, so it is fine to call from the main
	 * thread, as the delayed retries in SMRZQueryPost do.
	 */
	public static void SetAIStartQuery(String uid)
	{
		UI = uid;
		AI = autoGenericCode(UI,32); 
		Thread t = new Thread(new Runnable() {
		    public void run() {
		        SMRZQueryPost();
		    }
		});
		t.start();	
	}
	//////////////////////////////////////////////////////////////////////////////////////////
	public static int GetBirthday(String str)
	{
	// Reads the string as a base-26 number with the rightmost character least significant, where
	// '0'-'9' are worth 0-9 and 'a'-'p' are worth 10-25. Any other character, uppercase included,
	// returns 0, and an empty string also gives 0.
	char[] cs = str.toCharArray();
	int b = 0;
	int bdy = 1;
	for(int j = cs.length - 1;j > -1; j--)
	{
		int ch = cs[j];

		if(ch < '0' || ch > '9')
		{
			if(ch < 'a' || ch > 'p')
			{
				return 0;
			}
			ch -= 'a';
			ch += 10;
		}
		else
		{
			ch -= '0';
		}
		// For example, "ab" gives 11*1 for 'b' plus 10*26 for 'a', which is 271. Six characters
		// reach at most 26^6-1 = 308915775, which fits in an int.
		b += ch*bdy;
		bdy *= 26;
	}
	return b;
	}
	//////////////////////////////////////////////////////////////////////////////////////////
	public static void SetFCMLV(long servertime)
{
	// Raised first so that callers testing it skip later calls.
	IsFCMLVUpdate = true;
	// The server time is in milliseconds since the epoch; year, month and day are taken in the
	// device's default time zone.
	Date dt = new Date(servertime);
	String CurY = String.format("%tY",dt);
	String CurM = String.format("%tm",dt);
	String CurD = String.format("%td",dt);

	int CurYear = Integer.parseInt(CurY);
	int CurMonth = Integer.parseInt(CurM);
	int CurDay = Integer.parseInt(CurD);

	// The first six characters of PI decode to a number read as YYYYMMDD; a PI shorter than six
	// characters makes substring throw.
	int birthday = GetBirthday(PI.substring(0, 6));
	int birthY = birthday / 10000;
	int mry = birthday - birthY * 10000;

	int birthM = mry / 100;
	// For example, 20100515 gives birthY 2010, mry 515, birthM 5 and birthD 15.
	int birthD = birthday % 100;
     
	// Age starts one below the year difference and gains one once this year's birthday has passed;
	// on the birthday itself CurDay > birthD is false, so it stays one lower. With the date above
	// and a server date of 2024-06-01, 2024-2010-1 = 13, and June is after May, so the age is 14.
	int nl = CurYear - birthY - 1;

	if(CurMonth > birthM)
	{
	  nl += 1;
	}
	else if(CurMonth == birthM && CurDay > birthD)
	{
	 nl += 1;
	}
	// Brackets: under 8 gives "8", 8 to 15 gives "16", 16 and 17 give "18", and 18 or over keeps
	// "CN". The 14 from the example maps to "16".
	String flcm = "CN";
	if(nl < 8)
	{
    flcm = "8";
  }
  else if(nl < 16)
	{
		flcm = "16";
	}
	else if(nl < 18)
	{
		flcm = "18";
	}
	UnityPlayerActivity.SetFCMLV(flcm);
}
}
