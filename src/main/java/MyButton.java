/*
 * Two-state AWT push button created under the name "button", with each state's value and label
 * read from dataStringValueArray. fillDataREAD matches the incoming real against the two state
 * values, sets the matching label and then updates the colours. A click calls
 * DataMemWRITEasynchron(0), and fillDataWRITE chooses the value to send from the mode and the
 * label now shown. The mode string is read from dataStringArray[0].
 */
import java.awt.Button;
import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JPanel;

public class MyButton extends MyBase {
	Button button = new Button("xxx");
	private static String baseName= "button";

	/**
	 * Returns a new button only for the exact name "button", and null for any other name.
	 */
	public  static MyButton getNewObjectByName(String name, VisXPort visxport){
		if(name.equals(baseName))return new MyButton(visxport);
		return  null; 
	}
	
	/**
	 * Every press of the AWT button ends up in DataMemWRITEasynchron(0), with no other state of
	 * its own.
	 */
	class ButtonUdalost implements ActionListener {
		public void actionPerformed(ActionEvent e) {
			DataMemWRITEasynchron(0);
		}
	}

	ButtonUdalost buttonUdalost = new ButtonUdalost();
	
	public MyButton(VisXPort visxport) {
		super(visxport);
	}

	/**
	 * State 1 is entry 0 and state 2 is entry 1 of dataStringValueArray, each holding a value and
	 * a label.
	 */
	private double getValueStav1() {
		return dataStringValueArray.getValue(0);
	}
	private String getLabelStav1() {
		return dataStringValueArray.getString(0);
	}
	private double getValueStav2() {
		return dataStringValueArray.getValue(1);
	}
	private String getLabelStav2() {
		return dataStringValueArray.getString(1);
	}

	
	@Override
	void AddComponentsToPanel(JPanel panel) {
		panel.add(button);
	}

	@Override
	void RegisterMyListeners() {
		button.addActionListener(buttonUdalost);
	}

	@Override
	void initUpdate() {
		setVisible(true);
	}
	
	@Override
	void setColorBackround(Color colorBackground) {
		button.setBackground(colorBackground);	
	}

	@Override
	void setColorForegroung(Color colorForeground) {
		button.setForeground(colorForeground);
	}

	@Override
	void setEnabled(boolean b) {
		button.setEnabled(b);	
	}
	
	@Override
	void updateFont() {
		button.setFont(dataFont.GetFont(button, button.getLabel(), getDimension() ));
	}
	
	@Override
	void setVisible(boolean b) {
		button.setVisible(b);
	}
	
	private void SetTextAccFont(String newtext) {
    	String text = button.getLabel();

    	System.out.println("--------------------------------------------------------------------------------------");
    	System.out.println("stavajici >" +text+"<");
    	System.out.println("novy >" +newtext+"<");
    	System.out.println("--------------------------------------------------------------------------------------");
    	
		// A null text leaves the label unchanged. The font is recomputed only when the text really
		// differs, because GetFont sizes it to the label text.
		if(newtext == null) return;
		if(text==null || newtext.compareTo(text) != 0  ) {
				button.setLabel(newtext);
	    		updateFont();
	    	}		
	}
	
	public String getNameWithID() {
		return String.format("%s(%d)",baseName,mujID);
	}
	
	@Override
	protected void fillDataREAD(int kanal, DataMem dm) {
		double real =dm.getDataREAL(0); 

		// With state 1 as 0/"OFF" and state 2 as 1/"ON", a real of 0 shows "OFF" and 1 shows "ON".
		// A real of 5 shows "Out of range" in modeA and "ON" in modeB.
		if( real == getValueStav1() )SetTextAccFont(getLabelStav1());else
		if(getMode() == 0) {
			if( real == getValueStav2() )SetTextAccFont(getLabelStav2());
			else
			SetTextAccFont("Out of range");
		} else SetTextAccFont(getLabelStav2());
		
		UpdateColor(real);
	}
	
	/**
	 * "modeB" gives 1. Both "modeA" and any other string give 0, so modeA behaviour is the
	 * default.
	 */
	private int getMode(){
		int i=0;
		String mode =dataStringArray.getString(0); 
		if(mode.compareTo("modeA") == 0)i =0;
		if(mode.compareTo("modeB") == 0)i =1;
		return i;
	}
	protected boolean fillDataWRITE(int kanal, DataMem dm) {
		double value;
		String label =button.getLabel(); 
		if(getMode() == 0) {
			// In modeA the written value is the opposite of the state now shown, so each click
			// toggles. modeB always writes the state-1 value.
			if( label== getLabelStav1() )value =getValueStav2(); else value =getValueStav1();
		} else value =getValueStav1();

		dm.setDataREAL(0, value);
		return true;
	}
	@Override
	protected void fillDoEvent(int event) {		
	}
}
