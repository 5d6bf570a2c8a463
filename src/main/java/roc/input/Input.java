package roc.input;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.FilenameFilter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.zip.DataFormatException;

import roc.dataset.DataSet;
import roc.io.UnicodeReader;

//class to input the data
//three data formats can be read according to
//ROC soft (LABMRMC, ROCKIT, LABROC)

public final class Input
{
	//the data set
	public DataSet dS;

	//accepts only files that are not hidden
	class NoHiddenFileFilter implements FilenameFilter
	{
		public boolean accept(File dir, String name)
		{
			return !name.startsWith(".");
		}
	}

	//accepts only the proproc dll files
	class PDLLFilter implements FilenameFilter
	{
		public boolean accept(File dir, String name)
		{
			return name.startsWith("PROPROC_DLL");
		}
	}

	public DataSet getDataSet()
	{
		return dS;
	}

	

	//constructors
	public Input()
	{
		this.dS=new DataSet();
	}

	public Input(DataSet data)
	{
		this.dS=data;
		this.dS.results=data.results;
	}


	//reads input file that is in the
	//structure of the programs
	//LABROC, LABMRMC
	// checks for correct structure of input
	// not robust to correct errors regarding case ordering
	// in input file
	//
	// throws exception if input file has error
	public void readCheckInputLABMRMC(String filename) throws Exception
	{

		BufferedReader in_file=null;

		//load the whole input file into a String array
		//without blank lines

		List<String> input=new ArrayList();

		

		try
		{

			FileInputStream file_stream=new FileInputStream(filename);

			//assume ISO-8859-1 encoding, in case there will some
			//strange signs in the reader's description
			in_file=new BufferedReader(new UnicodeReader(file_stream,"ISO-8859-1"));

			String line=null;

			while((line=in_file.readLine())!=null)
			{

				//skip a blank line
				if (line.trim().length()==0) { continue; }

				//add line to input String array
				input.add(line.trim());

			}

			in_file.close();

		}

		catch(Exception e)
		{
			// Read errors are printed and handed on, so no parsing runs on a partial file.
			System.out.println("Exception: "+e);
			throw e;
		}

		int line_count=0;



		//read reader name

		line_count++;

		dS.readerNames=new ArrayList();

		// The first kept line is skipped and the second is taken as the first reader name.
		dS.readerNames.add(input.get(line_count));

		line_count++;


		//read line with treatment description
		//treatment names must be inclosed in ""

		String[] tmpTreatmentNames=input.get(line_count).trim().replaceAll("\"\\s+\"","\"\"").split("\"+");

		line_count++;

		//read in positivity of each treatment

		String[] positivity=input.get(line_count).trim().split("\\s+");

		line_count++;


		//number of treatments
		dS.num_treat=0;

		//names of treatments
		dS.treatmentNames=new ArrayList<String>();

		//positivity of treatments
		dS.positivity=new HashMap();

		//read in treatment names and positivity
		for (int i=1;i<tmpTreatmentNames.length;i++)
		{
			dS.treatmentNames.add(tmpTreatmentNames[i]);

			
			// Positivity tokens line up with the names shifted by one. There must be at least as
			// many tokens as names.
			dS.positivity.put(tmpTreatmentNames[i],positivity[i-1]);
			dS.num_treat++;
		}


		//exception has occurred
		if (dS.num_treat==0) { throw new DataFormatException("No treatments"); }


		//boolean variable to indicate if current cases are positive (*)

		Boolean reading_pos=false;

		dS.num_rdr=1;

		int pos_cases_tmp=0;
		int neg_cases_tmp=0;

		
		//read in cases
		//"*" line markers enclose the positive cases of a reader,
		//after the closing marker follows the next reader name or "#"
		while (line_count<input.size())
		{
			
			// A "*" line toggles between negatives and positives. At the second marker of a
			// reader, the case counts are checked against the first reader.
			if (input.get(line_count).startsWith("*"))
			{
				//closing marker: case listing is done for a reader
				if (reading_pos)
				{
					//check if different readers have same number of cases
					//if not throw exception
					if (dS.num_rdr==1)
					{
						dS.num_neg=neg_cases_tmp;
						dS.num_pos=pos_cases_tmp;
					}
					else
					{
						if (neg_cases_tmp!=dS.num_neg)
						{
							throw new DataFormatException("Readers have differing amounts of negative cases.");
						}
						else if (pos_cases_tmp!=dS.num_pos)
						{
							throw new DataFormatException("Readers have differing amounts of positive cases.");
						}
					}
					line_count++;

					//no switch
					if (input.get(line_count).indexOf("#")>=0) { break; }

					//switch
					dS.readerNames.add(input.get(line_count));

					dS.num_rdr++;

					//reset pos_cases and neg_cases for switched reader
					pos_cases_tmp=0;
					neg_cases_tmp=0;
				}

				reading_pos=!reading_pos;
				line_count++;
			}

			// The line after a marker is counted straight away, in the same pass.
			if (reading_pos==true)
			{
				pos_cases_tmp++;
			}
			else
			{
				neg_cases_tmp++;
			}
		
			line_count++;

		}

		//exception occurred
		if (dS.num_neg==0) { throw new DataFormatException("No negative cases"); }
		if (dS.num_pos==0) { throw new DataFormatException("No positive cases"); }


		//reserve data place in arrays

		dS.raw_data=new float[dS.num_rdr][dS.num_treat][dS.num_neg+dS.num_pos];

		dS.useReader=new boolean[dS.num_rdr];
		Arrays.fill(dS.useReader,true);

		dS.useTreat=new boolean[dS.num_treat];
		Arrays.fill(dS.useTreat,true);

		dS.useCase=new boolean[dS.num_rdr][dS.num_treat][dS.num_neg+dS.num_pos];

		for (int i=0;i<dS.num_rdr;i++)
		{
			for (int j=0;j<dS.num_treat;j++)
			{
				Arrays.fill(dS.useCase[i][j],true);
			}
		}


		//set back line counter to reading the raw data
		line_count=4;


		//read in raw data
		for (int r=0;r<dS.num_rdr;r++)
		{

			for (int c=0;c<dS.num_neg;c++)
			{
				String[] tmp=input.get(line_count).split("\\s+");

				//exception
				if (tmp.length<dS.num_treat) { throw new DataFormatException("missing treatment column(s) for negative cases"); }

				for (int t=0;t<dS.num_treat;t++)
				{
					dS.raw_data[r][t][c]=Float.valueOf(tmp[t]);
				}
				line_count++;
			}

			//skip positive case line marker
			line_count++;

			for (int c=dS.num_neg;c<dS.num_neg+dS.num_pos;c++)
			{
				String[] tmp=input.get(line_count).split("\\s+");

				//exception
				if (tmp.length<dS.num_treat) { throw new DataFormatException("missing treatment column(s) for positive cases"); }

				for (int t=0;t<dS.num_treat;t++)
				{
					dS.raw_data[r][t][c]=Float.valueOf(tmp[t]);
				}
				line_count++;
			}

			//skip closing line marker
			line_count++;

			//skip line with next reader name
			line_count++;
		}


		dS.anova=new float[dS.num_rdr][dS.num_treat][dS.num_pos+dS.num_neg];
		dS.leave_none_out=new String[dS.num_rdr][dS.num_treat][3];


	}

	// reads input in the structure of the rockit program (ROC soft)
	//
	// throws exception if input file has error
	public void readCheckInputROCKIT(String filename) throws Exception
	{

		BufferedReader in_file=null;

		//load the whole input file into a String array
		//without blank lines

		List<String> input=new ArrayList();

		

			FileInputStream file_stream=new FileInputStream(filename);

			//assume ISO-8859-1 encoding, in case there will some
			//strange signs in the reader's description
			in_file=new BufferedReader(new UnicodeReader(file_stream,"ISO-8859-1"));

			String line=null;

			while((line=in_file.readLine())!=null)
			{

				//skip a blank line
				if (line.trim().length()==0) { continue; }

				//add line to input String array
				input.add(line.trim());

			}

			in_file.close();

		

		int line_count=0;



		//no reader name, a single unnamed reader is used

		line_count++;

		dS.readerNames=new ArrayList();

		dS.readerNames.add("");

		dS.num_rdr=1;


		//read line with treatment description
		//treatment names must be inclosed in ""

		String[] tmpTreatmentNames=input.get(line_count).trim().replaceAll("\"\\s+\"","\"\"").split("\"+");

		
		line_count++;

		//read in positivity of each treatment

		String[] positivity=input.get(line_count).trim().split("\\s+");

		
		line_count++;


		//number of treatments
		dS.num_treat=0;

		//names of treatments
		dS.treatmentNames=new ArrayList<String>();

		//positivity of treatments
		dS.positivity=new HashMap();

		//read in treatment names and positivity
		for (int i=1;i<tmpTreatmentNames.length;i++)
		{
			

			dS.treatmentNames.add(tmpTreatmentNames[i]);

			
			dS.positivity.put(tmpTreatmentNames[i],positivity[i-1]);
			dS.num_treat++;
		}


		//exception has occurred
		if (dS.num_treat==0) { throw new DataFormatException(); }


		//boolean variable to indicate if current cases are negative
		//(before the "*" line marker)

		Boolean reading_neg=true;

		dS.num_neg=0;
		dS.num_pos=0;


		//read in cases
		while (line_count<input.size())
		{

			//positive cases are on the right side of the "*" line marker
			if (input.get(line_count).indexOf("*")>=0)
			{
				line_count++;
				reading_neg=false;
				continue;
			}


			//it is considered that "#" = missing value (0.0)
			if (reading_neg==true)
			{
				dS.num_neg++;


			}
			else
			{
				dS.num_pos++;

			}


			line_count++;



		}

		
		//exception occurred
		if (dS.num_neg==0) { throw new DataFormatException(); }
		if (dS.num_pos==0) { throw new DataFormatException(); }


		//reserve data place in arrays

		dS.raw_data=new float[dS.num_rdr][dS.num_treat][dS.num_neg+dS.num_pos];

		dS.useReader=new boolean[dS.num_rdr];
		Arrays.fill(dS.useReader,true);

		dS.useTreat=new boolean[dS.num_treat];
		Arrays.fill(dS.useTreat,true);

		dS.useCase=new boolean[dS.num_rdr][dS.num_treat][dS.num_neg+dS.num_pos];

		for (int i=0;i<dS.num_rdr;i++)
		{
			for (int j=0;j<dS.num_treat;j++)
			{
				Arrays.fill(dS.useCase[i][j],true);
			}
		}


		dS.rockitDesignNeg=new int[dS.num_treat*dS.num_neg];
		dS.rockitValuesNeg=new double[dS.num_treat*dS.num_neg];

		dS.rockitDesignPos=new int[dS.num_treat*dS.num_pos];
		dS.rockitValuesPos=new double[dS.num_treat*dS.num_pos];

		dS.rockitWilcAUC=new double[dS.num_treat];
		dS.rockitWilcVarAUC=new double[dS.num_treat*dS.num_treat];


		//set back line counter to reading the raw data
		line_count=3;


		//read in raw data
		for (int c=0;c<dS.num_neg;c++)
		{
			String[] tmp=input.get(line_count).split("\\s+");

			//exception
			if (tmp.length<dS.num_treat) { throw new DataFormatException(); }

			for (int t=0;t<dS.num_treat;t++)
			{
				// "#" marks a missing value. It is stored as 0 and left out through useCase, and
				// its design flag is 0.
				if (tmp[t].startsWith("#"))
				{
					dS.raw_data[0][t][c]=0.0f;
					dS.useCase[0][t][c]=false;

					// The ROCKIT arrays are laid out treatment-major: index t*num_neg+c. For
					// example, with num_neg=5, treatment 1 and case 2 give index 7.
					dS.rockitValuesNeg[t*dS.num_neg+c]=0.0;
					dS.rockitDesignNeg[t*dS.num_neg+c]=0;
				}
				else
				{
					dS.raw_data[0][t][c]=Float.valueOf(tmp[t]);

					dS.rockitValuesNeg[t*dS.num_neg+c]=dS.raw_data[0][t][c];
					dS.rockitDesignNeg[t*dS.num_neg+c]=1;

				}
			}

			line_count++;

		}

		//skip positive cases line marker
		line_count++;


		for (int c=dS.num_neg;c<dS.num_neg+dS.num_pos;c++)
		{
			String[] tmp=input.get(line_count).split("\\s+");

			//exception
			if (tmp.length<dS.num_treat) { throw new DataFormatException(); }

			for (int t=0;t<dS.num_treat;t++)
			{
				if (tmp[t].startsWith("#"))
				{
					dS.raw_data[0][t][c]=0.0f;
					dS.useCase[0][t][c]=false;

					// Positive case c is shifted by num_neg so that the per-treatment positive
					// index starts at 0.
					dS.rockitValuesPos[t*dS.num_pos+c-dS.num_neg]=0.0;
					dS.rockitDesignPos[t*dS.num_pos+c-dS.num_neg]=0;
				}
				else
				{
					dS.raw_data[0][t][c]=Float.valueOf(tmp[t]);

					dS.rockitValuesPos[t*dS.num_pos+c-dS.num_neg]=dS.raw_data[0][t][c];
					dS.rockitDesignPos[t*dS.num_pos+c-dS.num_neg]=1;

				}
			}

			line_count++;

		}


		dS.anova=new float[dS.num_rdr][dS.num_treat][dS.num_pos+dS.num_neg];
		dS.leave_none_out=new String[dS.num_rdr][dS.num_treat][3];




	}

	// read input for the LABROC program (ROC soft)
	// it is assumed that the negative cases
	// are listed first
	//
	// throws exception if input file has error
	public void readCheckInputLABROC(String filename) throws Exception
	{

		BufferedReader in_file=null;

		//load the whole input file into a String array
		//without blank lines

		List<String> input=new ArrayList();

		

			FileInputStream file_stream=new FileInputStream(filename);

			//assume ISO-8859-1 encoding, in case there will some
			//strange signs in the reader's description
			in_file=new BufferedReader(new UnicodeReader(file_stream,"ISO-8859-1"));

			String line=null;

			while((line=in_file.readLine())!=null)
			{

				//skip a blank line
				if (line.trim().length()==0) { continue; }

				//add line to input String array
				input.add(line.trim());

			}

			in_file.close();

		

		int line_count=0;



		//no reader name

		line_count++;

		dS.readerNames=new ArrayList();
		dS.treatmentNames=new ArrayList();

		String[] tmpTreatmentNames={""};
		String[] positivity={""};


		dS.readerNames.add("");
		dS.treatmentNames.add(tmpTreatmentNames[0]);

		//positivity of treatments
		dS.positivity=new HashMap();

		//get positivity
		positivity[0]=input.get(line_count).trim();

		line_count++;

		//no treat
		if (positivity[0].toUpperCase().startsWith("L"))
		{
			dS.positivity.put(tmpTreatmentNames[0],"L");
		}
		else
		{
			//default is "S"
			dS.positivity.put(tmpTreatmentNames[0],"S");

		}

		dS.num_rdr=1;
		dS.num_treat=1;


		//cases are listed consecutively for the "only treatment"
		//in first block all negative cases, in second all positive cases

		dS.num_neg=0;

		//count negative cases up to line with "*"
		while (line_count<input.size() && !input.get(line_count).startsWith("*"))
		{
				dS.num_neg++;
				line_count++;
		}

		//skip positive cases line marker
		line_count++;

		dS.num_pos=0;

		//count positive cases up to line with "*"
		while (line_count<input.size() && !input.get(line_count).startsWith("*"))
		{
				dS.num_pos++;
				line_count++;
		}


		//exception occurred
		if (dS.num_neg==0) { throw new DataFormatException(); }
		if (dS.num_pos==0) { throw new DataFormatException(); }


		//reserve data place in arrays

		dS.raw_data=new float[dS.num_rdr][dS.num_treat][dS.num_neg+dS.num_pos];

		dS.useReader=new boolean[dS.num_rdr];
		Arrays.fill(dS.useReader,true);

		dS.useTreat=new boolean[dS.num_treat];
		Arrays.fill(dS.useTreat,true);

		dS.useCase=new boolean[dS.num_rdr][dS.num_treat][dS.num_neg+dS.num_pos];

		for (int i=0;i<dS.num_rdr;i++)
		{
			for (int j=0;j<dS.num_treat;j++)
			{
				Arrays.fill(dS.useCase[i][j],true);
			}
		}


		//set back line counter to reading the raw data
		line_count=2;


		//read in raw data

		for (int c=0;c<dS.num_neg;c++)
		{
			String[] tmp=input.get(line_count).split("\\s+");

			//exception
			if (tmp.length<1) { throw new DataFormatException(); }

			dS.raw_data[0][0][c]=Float.valueOf(tmp[0]);

			line_count++;

		}

		//skip positive cases line marker
		line_count++;


		for (int c=dS.num_neg;c<dS.num_neg+dS.num_pos;c++)
		{
			String[] tmp=input.get(line_count).split("\\s+");

			//exception
			if (tmp.length<1) { throw new DataFormatException(); }

			dS.raw_data[0][0][c]=Float.valueOf(tmp[0]);

			line_count++;

		}

		dS.anova=new float[dS.num_rdr][dS.num_treat][dS.num_pos+dS.num_neg];
		dS.leave_none_out=new String[dS.num_rdr][dS.num_treat][3];




	}

	// get number of readers
	public int getNbrReaders()
	{
		return dS.num_rdr;
	}

	//get number of treatments
	public int getNbrTreatments()
	{
		return dS.num_treat;
	}

	//get number of cases
	public int getNbrCases()
	{
		return dS.num_pos+dS.num_neg;
	}

	//get number of negative cases
	public int getNbrNegCases()
	{
		return dS.num_neg;
	}

	//get number of positive cases
	public int getNbrPosCases()
	{
		return dS.num_pos;
	}


	//get Treatment name
	public String getTreatmentName(int t)
	{
		return dS.treatmentNames.get(t);
	}

	// get Reader name
	public String getReaderName(int r)
	{
		return dS.readerNames.get(r);
	}

	// get Positivity of Treatment t
	public String getPositivity(String t)
	{
		return dS.positivity.get(t);
	}

	// get raw data for treatments, readers, and cases
	public float[][][] getRawData()
	{
		return dS.raw_data;
	}

	// true, if no data selections are made currently
	public boolean entireDataSetSelected()
	{
		for (int r=0;r<dS.num_rdr;r++)
		{
			if (!dS.useReader[r]) { return false; }
		}

		for (int t=0;t<dS.num_treat;t++)
		{
			if (!dS.useTreat[t]) { return false; }
		}


		return true;
	}

	// get number of selected readers
	public int nbrSelectedReaders()
	{
		int nbrSelRdr=0;

		for (int r=0;r<dS.num_rdr;r++)
		{
			if (dS.useReader[r]) { nbrSelRdr++; }
		}

		return nbrSelRdr;

	}

	// get number of selected treatments
	public int nbrSelectedTreatments()
	{
		int nbrSelTreat=0;

		for (int t=0;t<dS.num_treat;t++)
		{
			if (dS.useTreat[t]) { nbrSelTreat++; }
		}

		return nbrSelTreat;

	}


	// get position of selected reader (if more than one
	// is selected, the lowest index is provided
	public int getSelectedReader()
	{

		for (int r=0;r<dS.num_rdr;r++)
		{
			if (dS.useReader[r])
			{
				return r;
			}
		}

		// -1 means no reader is selected.
		return -1;
	}


	// get position of selected treatment (if more than one
	// is selected, the lowest index is provided
	public int getSelectedTreatment()
	{
		for (int t=0;t<dS.num_treat;t++)
		{
			if (dS.useTreat[t])
			{
				return t;
			}
		}

		// -1 means no treatment is selected.
		return -1;
	}

	// get number of selected cases
	public int nbrSelectedCases()
	{
		return dS.num_neg+dS.num_pos;
	}

	// get number of selected negative cases
	public int nbrSelectedNegCases()
	{
		return dS.num_neg;
	}

	// get number of selected positive cases
	public int nbrSelectedPosCases()
	{
		return dS.num_pos;
	}

	// set selection of reader r true/false
	public void setReader(int r,boolean value)
	{
		dS.useReader[r]=value;
	}

	// get selection of reader r
	public boolean getReader(int r)
	{
		return dS.useReader[r];
	}

	// set selection of all readers
	public void setAllReaders(boolean value)
	{
		for (int r=0;r<dS.num_rdr;r++)
		{
			dS.useReader[r]=value;
		}
	}

	// set selection of treatment t
	public void setTreatment(int t,boolean value)
	{
		dS.useTreat[t]=value;
	}

	// get selection of treatment t
	public boolean getTreatment(int t)
	{
		return dS.useTreat[t];
	}

	// set selection of all treatments
	public void setAllTreatments(boolean value)
	{
		for (int t=0;t<dS.num_treat;t++)
		{
			dS.useTreat[t]=value;
		}
	}

	// set selection of a case for a treatment
	// and a reader
	public void setCase(int r,int t,int c,boolean value)
	{
		dS.useCase[r][t][c]=value;
	}

	// get selection of a case for a reader
	// and a treatment
	public boolean getCase(int r,int t,int c)
	{
		return dS.useCase[r][t][c];
	}

	//print input data
	void print_input()
	{
		System.out.println("There are "+dS.num_rdr+" readers :");

		for (String i : dS.readerNames)
		{
			System.out.println("\t"+ i.toString());
		}

		System.out.println("num pos cases: "+dS.num_pos);
		System.out.println("num neg cases: "+dS.num_neg);

		for (int i =0;i<dS.num_rdr ;i++ )
		{
			System.out.println (" Data for reader: "+dS.readerNames.get(i));

			for (int j=0;j<dS.num_treat;j++)
			{
				System.out.println("\t treatment: "+dS.treatmentNames.get(j));
				System.out.println("\t\tNegative cases:");
				for (int k=0;k<dS.num_neg;k++)
				{
					System.out.println("\t\t "+dS.raw_data[i][j][k]);
				}
				System.out.println("\t\tPositive cases:");
				for (int k=dS.num_neg;k<dS.num_neg+dS.num_pos;k++)
				{
					System.out.println("\t\t "+dS.raw_data[i][j][k]);
				}
			}

		}

	}


	//writes the categorized results as input file for the fit_program
	void writeInputFile(String out_name, Object reader, Object treat,int num_neg,int num_pos, int[] results_col) throws Exception
	{
		BufferedWriter out_file=new BufferedWriter(new FileWriter(dS.currentDir+File.separatorChar+out_name));

	    out_file.write("Leave none-out::   reader:"+reader+"  treatment:"+ treat+"\n");

	    // The positivity is written upper-cased on the line after the header, as the fit program
	    // input expects.
	    String this_pos=dS.positivity.get(treat).toUpperCase();

	    out_file.write(this_pos+"\n");

	    for (int i=0;i<num_neg;i++)
	    {
	    	out_file.write(results_col[i]+"\n");

	    }
	    // A "*" line separates negative from positive categories and another one closes the list,
	    // as in the LABROC input format.
	    out_file.write("*\n");

	    for (int i=num_neg;i<num_neg+num_pos;i++)
	    {
	    	out_file.write(results_col[i]+"\n");
	    }

	     out_file.write("*\n");

	     out_file.close();
	}

	//read "fit_program" output and get parameter estimates and AUC
	String[] get_roc_estimates() throws Exception
	{
	   BufferedReader in_file=null;
	   String line=null;

	   String[] out=new String[3];

	   in_file=new BufferedReader(new FileReader(dS.currentDir+File.separatorChar+"MLE_fit.out"));

	   while ((line=in_file.readLine())!=null)
	   {
		   if (line.indexOf("perfectly separated")!=-1)
		   {
			   // A perfectly separated fit gives no parameter lines, so fixed values are returned
			   // and the loop stops.
			   out[0]="5.0     "; // d_a
			   out[1]="5.0         "; // c
			   out[2]="1.0         "; // A
			   break;
		   }

		   if (line.indexOf("Area under the curve")!=-1)
		   {
			   String[] tmp=line.trim().split("\\s+");
			   // The AUC is taken as the seventh whitespace-separated token of that line.
			   out[2]=tmp[6]; // A
		   }
		   else if (line.indexOf("d_a = ")!=-1)
		   {
			   if (line.indexOf(" c = ")!=-1)
			   {
				   String[] tmp=line.trim().split("\\s+");
				   // d_a and c are taken as the third and sixth tokens of the line that holds " c
				   // = ".
				   out[0]=tmp[2]; // d_a
				   out[1]=tmp[5]; // c
			   }
		   }
	   }

	   in_file.close();

	   return out;

	}

	//calls program "fit_program" to estimate Params
	String[] run_dataset(String reader, String treat,int[] results_col,int num_neg,int num_pos) throws Exception
	{
	    String input_file=dS.currentDir+File.separatorChar+"proproc.in";

	    String[] list_files;

	    //get rid of the old MLE_fit.out
	    new File(dS.currentDir+File.separatorChar+"MLE_fit.out").delete();

	    list_files=new File(dS.currentDir).list(new PDLLFilter());

	    for (String dll_file : list_files )
	    {
	    	//get rid of the proproc dll files
	        new File(dS.currentDir+File.separatorChar+dll_file).delete();
	    }

	    //writeInputFile prepends the current directory itself
	    writeInputFile("proproc.in",reader,treat,num_neg,num_pos,results_col);

	    //run fit_program
	    new ProcessBuilder(dS.fit_prog).inheritIO().redirectInput(new File(input_file)).start().waitFor();

	    return get_roc_estimates();

	}

	//builds the truth runs (categories) from the sorted test results
	//and records which cases belong to each run
	void categorize(String this_treat, float[] results_col)
	{
		float[] neg_cd=new float[dS.num_neg];
		float[] pos_cd=new float[dS.num_pos];

		// Sign multiplier: treatments whose positivity starts with "L" keep their values, all
		// others are negated, so after sorting ascending the order runs the same way for both
		// kinds. For example, with positivity "S", values 3 and 5 become -3 and -5, and -5 sorts
		// first.
		float m = 1.0f;

		if (!dS.positivity.get(this_treat).toUpperCase().startsWith("L"))
		{
			m=-1.0f;
		}

		for (int i=0;i<dS.num_neg;i++)
		{
			neg_cd[i]=results_col[i]*m;
		}

		for  (int i=dS.num_neg;i< dS.num_neg+dS.num_pos;i++)
		{
			pos_cd[i-dS.num_neg]=results_col[i]*m;
		}


		Arrays.sort(neg_cd);

		Arrays.sort(pos_cd);

		//count how often each distinct value occurs,
		//a new category is made of each value, even if it appears only once

		float[] tmp=new float[dS.num_neg];

		int[] neg_num_cat=new int[dS.num_neg];

		// Assumes at least one negative case; with num_neg 0 this index fails. The readers throw
		// earlier when num_neg or num_pos is 0.
		tmp[0]=neg_cd[0];
		neg_num_cat[0]=1;
		// Each distinct sorted value opens a new category; equal values only raise its count. For
		// example, the sorted values 1,1,2,4,4,4 give the values 1,2,4 with counts 2,1,3, and j
		// ends at 2.
		int j=0;		// j tracks length of counts vector

		for (int i=1;i<neg_cd.length;i++)
		{
			// The strict ">" relies on neg_cd being sorted ascending, so a value is never smaller
			// than tmp[j].
			if (neg_cd[i]>tmp[j])
			{
				tmp[j+1]=neg_cd[i];
				neg_num_cat[j+1]=1;
				j++;
			}
			else
			{
				neg_num_cat[j]++;
			}
		}

		//take only arrays up to position j

		float[] neg_pos_results=(float[]) resizeArray(tmp,j+1);

		int[] neg_pos_cat_counts=(int[]) resizeArray(neg_num_cat,j+1);

		tmp=new float[dS.num_pos];
		// Same run-length grouping as for the negatives; assumes num_pos is at least 1.
		tmp[0]=pos_cd[0];

		int[] pos_num_cat=new int[dS.num_pos];

		pos_num_cat[0]=1;
		j=0;

		for (int i=1;i<pos_cd.length;i++)
		{
			if (pos_cd[i]>tmp[j])
			{
				tmp[j+1]=pos_cd[i];
				pos_num_cat[j+1]=1;
				j++;
			}
			else
			{
				pos_num_cat[j]++;
			}
		}

		float[] pos_neg_results=(float[]) resizeArray(tmp,j+1);

		int[] pos_pos_cat_counts=(int[]) resizeArray(pos_num_cat,j+1);

		int pos_temp_size=pos_neg_results.length;
		int neg_temp_size=neg_pos_results.length;

		int n=0,p=0,c=0;


		//c=run, arrays are allocated larger than needed and trimmed at the end

		dS.truth_runs=new int[neg_temp_size+pos_temp_size][2];

		// Each run keeps at most num_neg negative or num_pos positive case indices, so the largest
		// of the two bounds every slot.
		int array_size=Math.max(dS.num_neg,dS.num_pos);

		dS.case_index=new int[neg_temp_size+pos_temp_size][2][array_size];

		//create truth runs
		int[][] temp_cat_counts=new int[dS.num_neg+dS.num_pos][2];

		// Merge of the two sorted distinct-value lists. Each pass builds one run (c) from a block
		// of values held only by one class, or from a single value held by both.
		while (n<neg_temp_size || p<pos_temp_size)
		{
			//first 2 elments of runs initialized to zero
			dS.truth_runs[c][0]=0;
			dS.truth_runs[c][1]=0;
			int counts=0;

			// The positives are used up, so all remaining negative values fall into this one last
			// run.
			if (p==pos_temp_size)
			{
				//positive cases exhausted, keep counting  negative cases per category

				while (n<neg_temp_size)
				{
					dS.truth_runs[c][0]+=pos_pos_cat_counts.length>=0?neg_pos_cat_counts[n]:0;
					for (int i=0;i<dS.num_neg;i++)
					{
						if (neg_cd[i]==neg_pos_results[n])
						{
							dS.case_index[c][0][counts]=i;
							counts++;
						}
					}
					n++;
				}

				temp_cat_counts[c][0]=counts;
				temp_cat_counts[c][1]=0;
			} //p==pos_temp_size

			else if (n==neg_temp_size)
			{
				//negative cases exhausted, keep counting positive

				while (p<pos_temp_size)
				{
					dS.truth_runs[c][1]+=pos_pos_cat_counts[p];
					for (int i=0;i<dS.num_pos;i++)
					{
						if (pos_cd[i]==pos_neg_results[p])
						{
							// Positive case indices are offset by num_neg, matching their position
							// in raw_data and anova.
							dS.case_index[c][1][counts]=dS.num_neg+i;
							counts++;
						}
					}
					p++;
				}

				temp_cat_counts[c][0]=0;
				temp_cat_counts[c][1]=counts;
			} //n==neg_temp_size

			else if (p<pos_temp_size && pos_neg_results[p]<neg_pos_results[n])
			{
				//pos_cases less than neg cases

				while (p<pos_temp_size && pos_neg_results[p]<neg_pos_results[n])
				{
					dS.truth_runs[c][1]+=pos_pos_cat_counts[p];
					for (int i=0;i<dS.num_pos;i++)
					{
						if (pos_cd[i]==pos_neg_results[p])
						{
							dS.case_index[c][1][counts]=dS.num_neg+i;
							counts++;
						}
					}
					p++;
				}

				temp_cat_counts[c][0]=0;
				temp_cat_counts[c][1]=counts;
			} //p<pos_temp_size && pos_neg_results[p]<neg_pos_results[n]

			else if (n<neg_temp_size && pos_neg_results[p]>neg_pos_results[n])
			{
				//neg_cases less than pos cases

				while (n<neg_temp_size && pos_neg_results[p]>neg_pos_results[n])
				{
					dS.truth_runs[c][0]+=neg_pos_cat_counts[n];
					for (int i=0;i<dS.num_neg;i++)
					{
						if (neg_cd[i]==neg_pos_results[n])
						{
							dS.case_index[c][0][counts]=i;
							counts++;
						}
					}
					n++;
				}

				temp_cat_counts[c][0]=counts;
				temp_cat_counts[c][1]=0;
			} //n<neg_temp_size && pos_neg_results[p]>neg_pos_results[n]

			else
			{
				//both pos and neg cases equal, push both sums up

				dS.truth_runs[c][0]=neg_pos_cat_counts[n];

				for (int i=0;i<dS.num_neg;i++)
				{
					if (neg_cd[i]==neg_pos_results[n])
					{
						dS.case_index[c][0][counts]=i;
						counts++;
					}
				}

				temp_cat_counts[c][0]=counts;

				n++;

				counts=0;

				dS.truth_runs[c][1]=pos_pos_cat_counts[p];
				for (int i=0;i<dS.num_pos;i++)
				{
					if (pos_cd[i]==pos_neg_results[p])
					{
						dS.case_index[c][1][counts]=dS.num_neg+i;
						counts++;
					}
				}
				temp_cat_counts[c][1]=counts;

				p++;
			}

			c++;
		}

		//truth_runs size
		dS.truth_runs=(int[][]) resizeArray(dS.truth_runs,c);

		//case_index of truth_runs size
		dS.case_index=(int[][][]) resizeArray(dS.case_index,c);

	}


	//java does not have builtin ability to resize arrays as matlab
	public Object resizeArray(Object oldArray, int newSize)
	{
	   // Copies min(old,new) elements into a new array of the same component type. For nested
	   // arrays only the row references are copied, so the rows are shared with the old array.
	   int oldSize = java.lang.reflect.Array.getLength(oldArray);
	   Class<?> elementType = oldArray.getClass().getComponentType();
	   Object newArray = java.lang.reflect.Array.newInstance(
	         elementType,newSize);
	   int preserveLength = Math.min(oldSize,newSize);
	   // arraycopy is skipped when nothing needs copying, for example when newSize is 0.
	   if (preserveLength > 0)
	      System.arraycopy (oldArray,0,newArray,0,preserveLength);
	   return newArray;
	}



   //uses the runs and case matrix/list
   //to generate the list of results
   int[] write_out_categories(int[][] truth_runs)
   {

	   // Total = all negative counts + all positive counts of the runs. Negatives are written
	   // first, each as the index of its run, then positives the same way. For example, runs
	   // {2,0},{1,1} give 0,0,1,1.
	   int num_total_cases=0;

	   for (int i=0;i<truth_runs.length;i++)
	   {
		   num_total_cases+=truth_runs[i][0];
	   }

	   for (int i=0;i<truth_runs.length;i++)
	   {
		   num_total_cases+=truth_runs[i][1];
	   }

	   int[] out_data=new int[num_total_cases];

	   int c=0;
	   int temp_results=0;


	   //write out all negative cases

	   //temp_results gives position of category
	   for (int i=0;i<truth_runs.length;i++)
	   {
		   for (int k=0;k<truth_runs[i][0];k++)
		   {
			   out_data[c]=temp_results;
			   c++;
		   }

		   temp_results++;
	   }

	   // Positive categories are numbered from 0 again, so a negative and a positive in the same
	   // run get the same category number.
	   temp_results=0;

	    //write out all positive cases
	   for (int i=0;i<truth_runs.length;i++)
	   {
		   for (int k=0;k<truth_runs[i][1];k++)
		   {
			   out_data[c]=temp_results;
			   c++;
		   }

		   temp_results++;
	   }

	   return out_data;

   }



	//jackknife a category
	int[][] j_new_cats(int this_index, int[][] truth_runs, int cat)
	{
		// cat selects the column to remove one case from: 0 = negative, 1 = positive. other_cat is
		// the other column.
		int other_cat=1-cat;

		int j=0,k;

		//used as flag to indicate deleted entries
		int del_val=-9999;

		//number of deleted categories
		int num_deleted=0;

		//local copy of truth_runs
		int[][] new_cats=new int[truth_runs.length][2];

		for (int i=0;i<truth_runs.length;i++)
		{
			for (int jj=0;jj<2;jj++)
			{
				new_cats[i][jj]=truth_runs[i][jj];
			}
		}

		// With more than one case in the run, only the count drops and the run structure stays the
		// same.
		if (truth_runs[this_index][cat]>1)
		{
			new_cats[this_index][cat]=truth_runs[this_index][cat]-1;
		}
		else
		{
			// The run becomes empty. It is flagged for removal, and neighbours that now touch in
			// the same column are merged so runs keep alternating.
			if (truth_runs[this_index][other_cat]==0)
			{
				//deleting neither diseased nor normal leaves both vectors
				//with this run having count of zero
				new_cats[this_index][cat]=del_val;
				num_deleted++;


				// Neighbours are merged only when this run is inside the list. A run at either end
				// is just removed.
				if (this_index>0 && this_index<truth_runs.length-1)
				{
					if (truth_runs[this_index-1][cat]==0 && truth_runs[this_index+1][cat]==0)
					{
						new_cats[this_index+1][other_cat]+=new_cats[this_index-1][other_cat];
						new_cats[this_index-1][cat]=del_val;
						num_deleted++;

						// Reads this_index+2, which requires at least two runs after this one.
						if (truth_runs[this_index+1][other_cat]==0 && truth_runs[this_index+2][other_cat]==0)
						{
							new_cats[this_index+2][cat]+=new_cats[this_index+1][cat];
							new_cats[this_index+1][cat]=del_val;
							num_deleted++;

						}
					}
					else if (truth_runs[this_index-1][other_cat]==0 && truth_runs[this_index+1][other_cat]==0)
					{
						new_cats[this_index+1][cat]+=new_cats[this_index-1][cat];
						new_cats[this_index-1][cat]=del_val;
						num_deleted++;

					}
				}
			}
			else
			{

				//doesn't remove this run fully, because jackknifing a category that has
				//results only for diseased (normal), only
				//creates zeroes where this run was present
				//first add to 2 neighbouring categories for this column,
				new_cats[this_index][cat]=0;

				if (this_index<truth_runs.length-1 && truth_runs[this_index+1][cat]==0)
				{
					new_cats[this_index][other_cat]+=new_cats[this_index+1][other_cat];

					new_cats[this_index+1][cat]=del_val;
					num_deleted++;

				}

				if (this_index>0 && truth_runs[this_index-1][cat]==0)
				{
					new_cats[this_index][other_cat]+=new_cats[this_index-1][other_cat];

					new_cats[this_index-1][cat]=del_val;
					num_deleted++;

				}

			}
		}


		// Compacts the runs not flagged with del_val to the front. The first num_deleted-adjusted
		// rows are then kept.
		j=0;

		//write back of new categories
		for (int i=0;i<new_cats.length;i++)
		{
			if (new_cats[i][cat]!=del_val)
			{
				new_cats[j][0]=new_cats[i][0];
				new_cats[j][1]=new_cats[i][1];
				j++;
			}
		}

		k=truth_runs.length-num_deleted;

		int[][] jackknifed_cats=(int[][]) resizeArray(new_cats,k);

		return jackknifed_cats;

	}

	//main jackknife function
	//writes everything from the jackknife into the file auc.jacknife
	//stores the jackknife estimates in the DataSet
	void jackknife() throws Exception
	{
		// Written to the working directory of the process, not to dS.currentDir.
		BufferedWriter auc_file=new BufferedWriter(new FileWriter("auc.jacknife"));
		try {

		String reader,treat;
		String[][]this_treats_LNO;

		float row_mean,col_mean,A,total;

		for (int i=0;i<dS.num_rdr;i++)
		{
			reader=dS.readerNames.get(i).toString();
			auc_file.write("JACKKNIFING reader: "+reader+"\n");

			this_treats_LNO=new String[dS.num_treat][3];

			for(int t=0;t<dS.num_treat;t++)
			{
				treat=dS.treatmentNames.get(t).toString();

				auc_file.write("\t start treatment: "+treat+"\n");

				categorize(treat,dS.raw_data[i][t]);

				//first element of this treats_LNO is the string for d_a
				//second element is c, third element is A
				this_treats_LNO[t]=run_dataset(reader,treat,write_out_categories(dS.truth_runs),dS.num_neg,dS.num_pos);
				// Element order is d_a, c, A, as filled by get_roc_estimates.
				dS.leave_none_out[i][t]=this_treats_LNO[t];

				row_mean=0.0f;

				A=Float.valueOf(this_treats_LNO[t][2].trim());
				// Total is A times N, used for pseudo-values. Leaving out one case gives N*A -
				// (N-1)*A_jk.
				total=A*(dS.num_neg+dS.num_pos);


				//jackknife category for each run
				//jackknifes either a diseased result or a normal result
				for (int cat=0;cat<dS.truth_runs.length;cat++)
				{
					for (int truth=0;truth<2;truth++)
					{
						if (dS.truth_runs[cat][truth]>0)
						{
							auc_file.write("\tjackknifing category: "+cat+" "+truth+"\n");

							// Removing a negative (truth 0) lowers the negative count by one.
							// Removing a positive (truth 1) lowers the positive count by one.
							String[] jk_estimates=run_dataset(reader,treat,write_out_categories(j_new_cats(cat,dS.truth_runs,truth)),dS.num_neg+truth-1,dS.num_pos-truth);

							//store in the data set
							dS.d_a=jk_estimates[0];
							dS.c=jk_estimates[1];
							dS.auc=jk_estimates[2];

							float A_jk= Float.valueOf(dS.auc.trim());

							// (N-1)*A_jk, since exactly one case was dropped. For example, with
							// N=10, A=0.8 and A_jk=0.78, the pseudo-value is 8.0-7.02 = 0.98.
							float e=(dS.num_neg+truth-1+dS.num_pos-truth)*A_jk;
							float temp_sums=total-e;

							// Every case in this run gets the same pseudo-value, because dropping
							// any of them gives the same categorised data. Only the run's filled
							// slots are used.
							for (int j:Arrays.copyOf(dS.case_index[cat][truth],dS.truth_runs[cat][truth]))
							{
								row_mean=row_mean+temp_sums;
								dS.anova[i][t][j]=temp_sums;

								auc_file.write("\t"+j+" "+temp_sums+" "+dS.auc+" "+dS.d_a+" "+dS.c+"\n");


							}
						}
					}
				}

				//get the  "average" value of the row of the anova matrix
				row_mean=row_mean/(dS.num_neg+dS.num_pos);

				// Shifts every pseudo-value so that the row mean becomes A.
				col_mean=A-row_mean;

				for (int j=0;j<dS.num_neg+dS.num_pos;j++)
				{
					// shifts the row so that its mean is the leave-none-out AUC
					dS.anova[i][t][j]=dS.anova[i][t][j]+col_mean;
				}
			}

		}

		} finally {
		auc_file.close();
		}



	}



	//write out params and AUC for all treatment reader combinations
	// which are included in the analysis
	void print_leave_none_out()
	{
		String r_name="";

		for (int i=0;i<dS.num_rdr;i++)
		{
			r_name=r_name+dS.readerNames.get(i)+"\t";
		}


		for (int j=0;j<dS.num_treat;j++)
		{
			String treat=dS.treatmentNames.get(j).toString();
			System.out.println("\n"+treat);

			System.out.println("\t"+r_name);

			// Each row is labelled with the estimate it holds.
			String d_a_line="  d_a\t";
			String c_line="  c\t";
			String auc_line="  AUC\t";

			for (int i=0;i<dS.num_rdr;i++)
			{
				d_a_line=d_a_line+dS.leave_none_out[i][j][0]+"  ";
				c_line=c_line+dS.leave_none_out[i][j][1]+"  ";
				auc_line=auc_line+dS.leave_none_out[i][j][2]+"      ";
			}

			System.out.println(d_a_line);
			System.out.println(c_line);
			System.out.println(auc_line);

		}
	}

	void get_ANOVA_estimates(String output_root,BufferedWriter A) throws Exception
	{
		BufferedReader in_file=null;
	    String line=null;

	    int got_H=0;
	    int got_F=0;

	    float F1=0.0f,F2=0.0f,F1CI=0.0f,F2CI=0.0f;

	    in_file=new BufferedReader(new FileReader(dS.currentDir+File.separatorChar+output_root+"_anova.out"));

	    // An output file that lacks the expected lines writes zeros.
	    while ((line=in_file.readLine())!=null)
	    {
	    	// After the header line, the line that follows is skipped. The next line gives F1 and
	    	// F2 from tokens 1 and 2, and the one after that gives F1CI and F2CI from tokens 2 and
	    	// 3.
	    	if (line.indexOf("TREATMENT 1   TREATMENT 2  DIFFERENCE")!=-1)
	    	{
	    		got_H=1;
	    		continue;
	    	}

	    	if (got_H==1)
	    	{
	    		got_H=0;
	    		got_F=1;
	    		continue;
	    	}

	    	if (got_F==1)
	    	{
	    		String[] tmp=line.trim().split("\\s+");
				F1=Float.valueOf(tmp[1].trim());
				F2=Float.valueOf(tmp[2].trim());
				got_F=2;
				continue;
	    	}

	    	if (got_F==2)
	    	{
	    		String[] tmp=line.trim().split("\\s+");
	    		F1CI=Float.valueOf(tmp[2].trim());
				F2CI=Float.valueOf(tmp[3].trim());
				break;
	    	}

	    }

	    in_file.close();

	    A.write(output_root+"   "+F1+"   "+F2+"   "+F1CI+"   "+F2CI+"\n");

	}

	void analyze_anova_matrix(String output_root) throws Exception
	{
		String anova_mat_file="anova_matrix";
		BufferedWriter anova_mat=new BufferedWriter(new FileWriter(anova_mat_file));

		anova_mat.write(" ANOVA MATRIX \n ");
		anova_mat.write(dS.num_rdr+"\n");
		anova_mat.write(dS.num_treat+"\n");
		anova_mat.write(dS.num_neg+dS.num_pos+"\n");

		for (String i:dS.readerNames)
		{
			anova_mat.write(i+"\n");
		}

		for (String i:dS.treatmentNames)
		{
			anova_mat.write(i+"\n");
		}

		for (int r=0;r<dS.num_rdr;r++)
		{
			for (int t=0;t<dS.num_treat;t++)
			{
				for (int i=0;i<dS.num_neg+dS.num_pos;i++)
				{
					// The values are written reader by reader, then treatment by treatment, then
					// case by case, one per line, after the counts and names.
					anova_mat.write(String.format("%e \n",dS.anova[r][t][i]));
				}
			}
		}

		anova_mat.close();

		String output_file=output_root+"_anova.out";

	    //run anova_program
	    new ProcessBuilder(dS.anova_prog).inheritIO().redirectInput(new File(anova_mat_file)).redirectOutput(new File(output_file)).start().waitFor();

	}

}
