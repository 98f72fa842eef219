package jp.co.velralio.hmp.sdk.image.generator;

/**
 * This class is used to define printing range<br>
 *
 */
public class PrintRange {
    
	/**
	 * Always within 1..14031, because the setter maps zero, negative and larger values to 14031
	 * (e.g. 20000 becomes 14031).
	 */
	private int printRange = 14031;
    
    /**
     * This is the constructor function
     * 
     * @param printRange printing range
     */
    public PrintRange(int printRange) {
    	setPrintRange(printRange);
	}

    /**
     * Get printing range
     * 
     */
	public int getPrintRange() {
		return printRange;
	}
	
	/**
	 * The function to set the printing range.
	 * Values out of range 1 to 14031 fall back to 14031.
	 * 
	 * @param printRange printing range
	 */
	public void setPrintRange(int printRange) {
		if ((printRange > 0) && (printRange <= 14031)) {
			this.printRange = printRange;
		} else {
			this.printRange = 14031;
		}
	}

}
