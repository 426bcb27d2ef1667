/*
 * Finds the position of the smallest value in a float array, e.g. {3.0, 1.5, 1.5} gives 1, since
 * ties keep the first.
 */
package esso.App.wifiDoctor;

public class DnsArray {
	int index;		
    float minValue;
	
	public int getMin(float[] ar)
	  {
	
	      minValue=ar[0];
	      index=0;

	    for(int e=0;e<ar.length;e++)
	    {
	        if(minValue>ar[e])
	        {
	            minValue=ar[e];
	            index=e;
	        }
	    }
	    System.out.println("index : "+index);
		return index;
	  }
}
