/*
 * A TorrivelDataSet whose input or output use can be switched after construction through setUsage.
 */
package com.norrotia;

import com.torrivel.TorrivelDataSet;

/**
 * 용도(입력/출력)를 바꿀 수 있는 데이터셋.
 */
public class NorroTiaDataSet extends TorrivelDataSet {

	public NorroTiaDataSet(String name, boolean inputUse) {
		super(name, inputUse);
	}

	public void setUsage(boolean inputUse) {
		this.inputUse = inputUse;
	}
}
