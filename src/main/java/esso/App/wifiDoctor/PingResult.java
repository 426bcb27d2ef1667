/*
 * Plain holder for one ping run; the initializer sets isConected to false and the strings to
 * empty, leaving the StringBuffer null.
 */
package esso.App.wifiDoctor;

public class PingResult {

	public Boolean isConected;
	public String PingTime;
	public String pingresult;
	public String server1;
	public String server2;
	public String Console;
	public StringBuffer PingResult;
	{
		isConected = false;
		PingTime = "";
		pingresult = "";
		server1 = "";
		server2 = "";
		Console = "";
	}

}
