/*
 * Mutable holder of int, double and array fields that code in this package reads and writes
 * through paired getters and setters; no method does more than store or return a value. Getters
 * return the stored arrays themselves, so writes into them change this object's state, and setters
 * replace the reference without copying. Apart from their own declared sizes, bufferB has 3
 * entries, tableE and weightsL 2 each, ratesN 5, rowsO three rows of 4, and pathP, pathQ and pathR
 * 4 each.
 */
package com.belvovio.parser.internal.vendor.graphics.imaging.internal.encoder;

class EncoderState
{
	private int modeA;
	private int[] bufferB = new int[3];
	private int countC;
	private int indexD;
	private int[] tableE = new int[2];
	private int offsetF;
	private int limitG;
	private int widthH;
	private int heightI;
	private int strideJ;
	private int depthK;
	private int[] weightsL = new int[2];
	private int capacityM;
	private double[] ratesN = new double[5];
	private int[][] rowsO = new int[3][];
	private int[] pathP;
	private int[] pathQ;
	private int[] pathR;
	private int lengthS;

	/**
	 * rowsO is declared with three null rows, so this loop gives each row 4 entries; without it,
	 * reads through getRowsO()[i] would find null.
	 */
	EncoderState()
	{
		for (int i = 0; i < 3; i++)
		{
			getRowsO()[i] = new int[4];
		}

		pathP = new int[4];
		pathQ = new int[4];
		pathR = new int[4];
	}

	int getModeA()
	{
		return modeA;
	}

	void setModeA(int value)
	{
		modeA = value;
	}

	int[] getBufferB()
	{
		return bufferB;
	}

	void setBufferB(int[] value)
	{
		bufferB = value;
	}

	int getCountC()
	{
		return countC;
	}

	void setCountC(int value)
	{
		countC = value;
	}

	int getIndexD()
	{
		return indexD;
	}

	void setIndexD(int value)
	{
		indexD = value;
	}

	int[] getTableE()
	{
		return tableE;
	}

	void setTableE(int[] value)
	{
		tableE = value;
	}

	int getOffsetF()
	{
		return offsetF;
	}

	void setOffsetF(int value)
	{
		offsetF = value;
	}

	int getLimitG()
	{
		return limitG;
	}

	void setLimitG(int value)
	{
		limitG = value;
	}

	int getWidthH()
	{
		return widthH;
	}

	void setWidthH(int value)
	{
		widthH = value;
	}

	int getHeightI()
	{
		return heightI;
	}

	void setHeightI(int value)
	{
		heightI = value;
	}

	int getStrideJ()
	{
		return strideJ;
	}

	void setStrideJ(int value)
	{
		strideJ = value;
	}

	int getDepthK()
	{
		return depthK;
	}

	void setDepthK(int value)
	{
		depthK = value;
	}

	int[] getWeightsL()
	{
		return weightsL;
	}

	void setWeightsL(int[] value)
	{
		weightsL = value;
	}

	int getCapacityM()
	{
		return capacityM;
	}

	void setCapacityM(int value)
	{
		capacityM = value;
	}

	double[] getRatesN()
	{
		return ratesN;
	}

	void setRatesN(double[] value)
	{
		ratesN = value;
	}

	int[][] getRowsO()
	{
		return rowsO;
	}

	void setRowsO(int[][] value)
	{
		rowsO = value;
	}

	int[] getPathP()
	{
		return pathP;
	}

	void setPathP(int[] value)
	{
		pathP = value;
	}

	int[] getPathQ()
	{
		return pathQ;
	}

	void setPathQ(int[] value)
	{
		pathQ = value;
	}

	int[] getPathR()
	{
		return pathR;
	}

	void setPathR(int[] value)
	{
		pathR = value;
	}

	int getLengthS()
	{
		return lengthS;
	}

	void setLengthS(int value)
	{
		lengthS = value;
	}
}
