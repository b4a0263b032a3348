/*
 * Counts the bytes written through this PrintStream; once the 100,000,000-byte count is used up,
 * each further write flushes and then calls VisXPort.RedirectOutput(false).
 */
import java.io.OutputStream;
import java.io.PrintStream;

public class LimitPrintStream extends PrintStream  {
	private long limit = 100000000;
	
	public LimitPrintStream(OutputStream out) {
		super(out);
	}

	public void write(int b) {
        super.write(b);
  	    limit--;
        if(limit <= 0)startnew();
  }
  
  public void write(byte buf[], int off, int len) {
        super.write(buf, off, len);
  	    limit -= len;
        if(limit <= 0)startnew();
   }
 
  private void startnew() {
        super.flush();
        VisXPort.RedirectOutput(false);
  }

}
