/*
 * Pings a host with the system ping binary and parses the round-trip time, times the first address
 * of each entry in a table of server pairs, runs a command and pulls a regex group from its
 * output, and finds the extremes of int arrays. ping is static and used by other classes, which
 * test the isConected flag of the PingResult it returns.
 */
package esso.App.wifiDoctor;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class DnsCheck {
	/**
	 * Each row holds two addresses and a label; GetBestDns only uses column 0.
	 */
	public static String[][] DnsServers =  {{"208.67.222.222","208.67.220.220","openDns"},
									{"209.244.0.3","209.244.0.4" , "A Dns"},
		                      		{"8.8.8.8","8.8.4.4" , "Google Public Dns"},
		                      		{"37.235.1.174","37.235.1.177" , "FreeDNS"},
		                      		{"4.2.2.1","4.2.2.2","B Dns"},
		                      		{"4.2.2.3","4.2.2.4" , "c Dns"},
		                      		{"4.2.2.5","4.2.2.6" , "D Dns"}}; 
	// the address the connection checks ping; a run may point it, and the table above, elsewhere
	public static String ProbeServer = "8.8.8.8";
	 String[][] DnsTime = new String[DnsServers.length][2];
		String[] BestDns = new String[2];
	
		
		public String[][] GetBestDns()
	   {

			for (int w = 0; w < DnsServers.length; w++) {
			
		
		// A reachable host is pinged a second time to read its time, so the stored time comes from
		// that later run.
		if (ping(DnsServers[w][0]).isConected) {
			DnsTime[w][0] = ping(DnsServers[w][0]).PingTime;		
			DnsTime[w][1] = DnsServers[w][0];			
		}else
		{
			DnsTime[w][0] = null;
			DnsTime[w][1] = DnsServers[w][0];				
		}
		
	}
		
	    return DnsTime;
		
		
	 }



/**
 * Scans from element 0; an empty array throws ArrayIndexOutOfBoundsException. getMaxValue below
 * does the same with the comparison reversed.
 */
public static int getMinValue(int[] array)
{
int minValue = array[0];
for(int i=1;i<array.length;i++)
{
if(array[i] < minValue)
{
minValue = array[i];
}
}
return minValue;
}

public static int getMaxValue(int[] array)
{
int maxValue = array[0];
for(int i=1;i<array.length;i++)
{
if(array[i] > maxValue)
{
maxValue = array[i];
}
}
return maxValue;
}


public String runCommand(String path,String cmd, String pat) {
	Pattern ptrn;
	String result = null;
    try {
        // If nothing exists at path the command is not run and null is returned; any exception
        // also leaves null.
        if(new File(path).exists())
        {	
    	ptrn = Pattern.compile(pat);    	
       
        Process          p = Runtime.getRuntime().exec(path+cmd);
        BufferedReader in = new BufferedReader(new InputStreamReader(p.getInputStream()), 8000);
      
        String           line = null;
        
         // the first line matching the pattern gives its first group
         while((line=in.readLine()) != null) {
            Matcher matcher = ptrn.matcher(line);            
            if(matcher.matches())
            {
                result = matcher.group(1);               
                break;
            }
        }
        in.close();
        p.destroy();
   
   } 
    } catch(Exception e) {    
    }
    return result;
}



public static PingResult ping(String URL) {

	Runtime runtime;
	PingResult result = new PingResult();
	try {

		 runtime = Runtime.getRuntime();
		Process mIpAddrProcess = runtime.exec("/system/bin/ping -c 1 " + URL);

		int mExitValue = mIpAddrProcess.waitFor();
		// Exit code 0 means a reply came back; any other code leaves the defaults, isConected
		// false and PingTime empty.
		if (mExitValue == 0) {
			InputStreamReader reader = new InputStreamReader(
					mIpAddrProcess.getInputStream());
			BufferedReader buffer = new BufferedReader(reader);

			String output;
			while ((output = buffer.readLine()) != null) {

				result.pingresult = result.pingresult + output + "\n";
			}

			result.isConected = true;
			result.PingTime = pingRead(result.pingresult, "time=", " ms");

		}
		mIpAddrProcess.destroy();
	} catch (InterruptedException e) {

		;
	} catch (IOException e) {

		e.printStackTrace();
	}

	return result;
}

public static String pingRead(String sentence, String from, String to) {

	// The lookbehind and lookahead take the text between "time=" and "ms" on the first line
	// holding both, e.g. "time=12.3 ms" gives "12.3 " with its trailing space.
	Pattern pattern = Pattern.compile("(?<=time=).*.(?=ms)");
	Matcher matcher = pattern.matcher(sentence);
	if (matcher.find()) {
		return matcher.group();
	} else {
		System.out.println("I didn't found the text");
	}
	return "Can't Ping";
}



	
}
