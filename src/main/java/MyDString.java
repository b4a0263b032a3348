/*
 * Text display created under the name "dstring". It builds a string from the DataMem items, one
 * character per item, and shows it in a centred label. The label sits inside a panel that draws a
 * one-pixel frame in the label's foreground colour unless printNoBorder is set. The text is
 * replaced, and the font resized, only when it changes. Enabling or disabling the widget updates
 * both AWT components, sets the disable flag and refreshes the colours.
 */
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.Label;
import java.awt.Panel;

import javax.swing.JPanel;

public class MyDString extends MyBase   {
	// znaky 128 az 255 kodove stranky CP1250
	private static final String CP1250upper = "\u20ac\u0081\u201a\u0083\u201e\u2026\u2020\u2021\u0088\u2030\u0160\u2039\u015a\u0164\u017d\u0179\u0090\u2018\u2019\u201c\u201d\u2022\u2013\u2014\u0098\u2122\u0161\u203a\u015b\u0165\u017e\u017a\u00a0\u02c7\u02d8\u0141\u00a4\u0104\u00a6\u00a7\u00a8\u00a9\u015e\u00ab\u00ac\u00ad\u00ae\u017b\u00b0\u00b1\u02db\u0142\u00b4\u00b5\u00b6\u00b7\u00b8\u0105\u015f\u00bb\u013d\u02dd\u013e\u017c\u0154\u00c1\u00c2\u0102\u00c4\u0139\u0106\u00c7\u010c\u00c9\u0118\u00cb\u011a\u00cd\u00ce\u010e\u0110\u0143\u0147\u00d3\u00d4\u0150\u00d6\u00d7\u0158\u016e\u00da\u0170\u00dc\u00dd\u0162\u00df\u0155\u00e1\u00e2\u0103\u00e4\u013a\u0107\u00e7\u010d\u00e9\u0119\u00eb\u011b\u00ed\u00ee\u010f\u0111\u0144\u0148\u00f3\u00f4\u0151\u00f6\u00f7\u0159\u016f\u00fa\u0171\u00fc\u00fd\u0163\u02d9";
	/**
	 * Wraps the label so the frame has room. The inset reserves the pixel that paint draws on, so
	 * the label does not cover the rectangle.
	 */
	class RamovaciPanel extends Panel {

		private static final int OKRAJ = 1;

		
		@Override
		public Insets getInsets() {
			// When printNoBorder is set, the insets are zero and paint draws nothing, so the label
			// fills the whole panel.
			int okraj = (dataLook.printNoBorder  ==false ?
					OKRAJ : 0 );
			return new Insets(okraj,okraj,okraj,okraj);
		}

		public void paint(Graphics g) {
			if(dataLook.printNoBorder == false) {
				Dimension d = getSize();
				g.setColor(monitor.getForeground());
				// drawRect covers width+1 by height+1 pixels, hence the minus one. A 100x20 panel
				// is framed from pixel 0 to pixel 99 across and 0 to 19 down.
				g.drawRect(0, 0, d.width - 1, d.height - 1);
			}
		}

	}
	
	RamovaciPanel border;
	Label monitor;
	private static String baseName= "dstring";

	/**
	 * Gives a display only for the exact name "dstring", and null otherwise.
	 */
	public  static MyDString getNewObjectByName(String prvek, VisXPort visXPort) {
		if(prvek.equals(baseName))
			return  new MyDString(visXPort);
		return null;
	}


	public MyDString(VisXPort visxport) {
		super(visxport);
		prvekEnableControl = true;
		monitor = new Label("",Label.CENTER); 
		border = new RamovaciPanel();
		border.setLayout(new BorderLayout());
		border.add(monitor, BorderLayout.CENTER);
		colorStatic.popredi = new Color(99, 130, 191);
		colorStatic.pozadi  = new Color(238, 238, 238);

	}

	public void AddComponentsToPanel(JPanel panel){
		panel.add(border);
	}
		
	private void SetTextAccFont(String newtext) {
		String text;
		
		text = monitor.getText();
		// A null text is ignored. A label with no text yet, or different text, gets the new text
		// and a font resized to fit it.
		if(newtext == null) return;
		if(text  == null) {
			monitor.setText(newtext);
    		updateFont();
    	} else {
    		if(newtext.compareTo(text) != 0  ) {
				monitor.setText(newtext);
	    		updateFont();
	    	}
			
		}
	}
	
		
	@Override
	void RegisterMyListeners() {
	
	}
	
	@Override
	void setColorBackround(Color colorBackground) {
		monitor.setBackground(colorBackground);	
	}

	@Override
	void setColorForegroung(Color colorForeground) {
		monitor.setForeground(colorForeground);
	}
	
	@Override
	void updateFont() {
		monitor.setFont(dataFont.GetFont(monitor, monitor.getText(), getDimension()));
	}
	
	@Override
	void setVisible(boolean b) {
		border.setVisible(b);
	}

	@Override
	void setEnabled(boolean b) {
		border.setEnabled(b);
		monitor.setEnabled(b);
		// prvekIsDisable is always the opposite of b, and UpdateColor runs after it has been set.
		prvekIsDisable = (b==true?false:true);
		UpdateColor();
	}


	
	@Override
	void initUpdate() {
		// "no data" is shown until the first read replaces it. validate lays the border panel out
		// again after the alignment change.
		monitor.setText("no data");
		monitor.setAlignment(dataFont.labelAligment);
		border.validate(); 
	}
	
	public String getNameWithID() {
		return String.format("%s(%d)", baseName,mujID);
	}
	

	@Override
	protected void fillDataREAD(int kanal, DataMem dm) {
		String text = "---";
		int count = dm.getCount();		
		// If the block is not valid, "---" is shown. Otherwise items flagged invalid are skipped
		// and the first valid code of 0 ends the text. For example, 72.0, 105.9, 0, 65 gives "Hi".
		if(dm.isDataValid()) {
			text = "";
			for (int i = 0; i < count; i++) {
				if(dm.getDataVALID(i) == true) {
					double real = dm.getDataREAL(i);
					// The cast truncates toward zero, so 105.9 becomes 105.
					int znak = (int) real;
					if(znak == 0) {
						break;
					}
					// Codes 128 to 255 are looked up in the table at index code minus 128, so 200
					// reads table position 72. Every other code is cast straight to a char.
					if(znak>=128 &&znak<256) {
						text = text+CP1250upper.charAt((znak-128));
					} else {
						text = text+(char)znak;
					}

					
				}
			}
		}		
		SetTextAccFont(text);
	}

	@Override
	protected boolean fillDataWRITE(int kanal, DataMem dm) {
		// Sends nothing but still reports success.
		return true;
	}

	@Override
	protected void fillDoEvent(int event) {
		
	}
}
