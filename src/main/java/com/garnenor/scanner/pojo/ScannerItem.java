package com.garnenor.scanner.pojo;

/**
 * An image on the scanner device: its name and whether it is selected, which starts false.
 */
public class ScannerItem {

	private String name = null;
	private boolean selected = false;

	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public boolean isSelected() {
		return selected;
	}
	public void setSelected(boolean selected) {
		this.selected = selected;
	}
}
