/*
 * Converts configured sheets of .xls workbooks into XML files, one file per configuration entry.
 * handler first calls readConfig, which fills fileMap from a comma-separated file in the resource
 * directory. It then walks that directory and, for each .xls file that has entries, builds a DOM
 * tree with a "rows" root, fills it through paserExl and parserExl, and writes it with
 * buildXmlFile. Errors are printed per file, so one bad workbook does not stop the others.
 */
package common.utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerConfigurationException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import jxl.Cell;
import jxl.Sheet;
import jxl.Workbook;

import org.apache.commons.lang.ArrayUtils;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class ToXml {
	/**
	 * Maps a workbook file name (the first CSV column) to every conversion entry for it;
	 * readConfig adds to it and never clears it.
	 */
	private static Map<String,List<ToXMLTemp>> fileMap = new HashMap<String, List<ToXMLTemp>>();
	/**
	 * Path relative to the user.dir system property, so it must start and end with a separator;
	 * main replaces it with the first command-line argument when one is given.
	 */
	public static String rootPath="/res/gds/";
	public static void main(String[] args){
		if(args.length>0){
			rootPath = args[0];
		}
		handler();
	}
	public static void handler(){
		readConfig();
		
		// Both input workbooks and the "xml/" output folder are resolved under this directory.
		File fs = new File(System.getProperty("user.dir")+rootPath);
		for(File f:fs.listFiles()){
			if(!f.getName().endsWith(".xls")){
				continue;
			}
			InputStream is = null;
			DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
			try{
				String path = System.getProperty("user.dir")+rootPath + f.getName();
				is = new FileInputStream(path);
				// Files without a configuration entry are skipped silently.
				List<ToXMLTemp> list = fileMap.get(f.getName());
				if(list!=null){
					System.out.println("excel->xml:"+f.getName());
					for(ToXMLTemp temp:list){
						 // A fresh document per entry, so two entries for the same workbook write
						 // two separate XML trees.
						 DocumentBuilder builder = factory.newDocumentBuilder();
						 Document  root = builder.newDocument();
						Element we =  root.createElement("rows");
						Node n = root.appendChild(we);
						paserExl(f, n, temp.getLabel(), temp.getField(), temp.getFirst());
						// Output goes to "xml/<buildName>.xml" under the resource directory,
						// overwriting any earlier file of that name.
						buildXmlFile(root,System.getProperty("user.dir") +rootPath+"xml/" + temp.getBuildName() +".xml");
					}
				}
			}catch(Exception e){
				e.printStackTrace();
			}finally{
				if(is!=null){
					try{
						is.close();
					}catch(Exception e){
						e.printStackTrace();
					}
				}
			}

		}
	}

	/**
	 * Serialises the document as indented UTF-8; failures are printed and swallowed, so callers
	 * cannot tell whether the file was written.
	 */
	public static void buildXmlFile(Document doc,String path){
		  TransformerFactory tfactory = TransformerFactory.newInstance();  
          try {  
              Transformer transformer = tfactory.newTransformer();  
              DOMSource source = new DOMSource(doc);  
              File f = new File(path);
              // Parent folders are created only when the target file does not exist yet.
              if(!f.exists()){
            	  f.getParentFile().mkdirs();
            	  f.createNewFile();
              }
              StreamResult result = new StreamResult(f);  
              transformer.setOutputProperty(OutputKeys.ENCODING, "UTF-8");  
              transformer.setOutputProperty(OutputKeys.INDENT, "yes");  
              transformer.transform(source, result);  
          } catch (TransformerConfigurationException e) {  
              e.printStackTrace();  
          }catch (Exception e) {  
              e.printStackTrace();  
          }  
	}

	/**
	 * Sheet chosen by index, with the header on row 1 and data from row 2; jxl counts rows from
	 * zero, so these are the second and third spreadsheet rows.
	 */
	public static <T> List<T> paserExl(File file,Node n,int index) throws Exception {
		InputStream is = new FileInputStream(file);
		try {
			Workbook wb = Workbook.getWorkbook(is);
			try {
				Sheet sheet = wb.getSheet(index);
				return parserExl(sheet,n,1,2);
			} finally {
				// The workbook is closed before the stream it was read from, in the reverse order
				// of opening.
				wb.close();
			}
		} finally {
			is.close();
		}
	}
	public static <T> List<T> paserExl(File file,Node n,int index,int fieldRow ,int firstParserRow) throws Exception {
		InputStream is = new FileInputStream(file);
		try {
			Workbook wb = Workbook.getWorkbook(is);
			try {
				Sheet sheet = wb.getSheet(index);
				return parserExl(sheet,n, fieldRow,firstParserRow);
			} finally {
				wb.close();
			}
		} finally {
			is.close();
		}
	}
	/**
	 * Same as the index overload, but the sheet is looked up by its name.
	 */
	public static <T> List<T> paserExl(File file,Node n,String name,int fieldRow ,int firstParserRow) throws Exception {
		InputStream is = new FileInputStream(file);
		try {
			Workbook wb = Workbook.getWorkbook(is);
			try {
				Sheet sheet = wb.getSheet(name);
				return parserExl(sheet,n, fieldRow,firstParserRow);
			} finally {
				wb.close();
			}
		} finally {
			is.close();
		}
	}
	
	/**
	 * Appends one "row" element under n for each data row, holding one child element per header
	 * column with the cell text. For example, header cells "id","name","" give columns [id, name],
	 * and a data row with the single cell "7" becomes <row><id>7</id><name/></row>. The rows go
	 * into n.
	 */
	private static <T>List<T> parserExl(Sheet sheet,Node n,int fieldRow, int firstParserRow) throws Exception{
		List<T> list = new ArrayList<T>();
		Cell[] firstRow = sheet.getRow(fieldRow);
		List<String> colname = new ArrayList<String>();
		// Header columns are read left to right and stop at the first cell that
		// StringUtils.isNotBlank rejects, so later columns are ignored.
		for(int i=0; i<firstRow.length; i++){
			String col = firstRow[i].getContents();
			if(!StringUtils.isNotBlank(col)){
				break;
			}
			colname.add(col);
		}
		Method[] methods = new Method[colname.size()];
		for(int r = firstParserRow; r<sheet.getRows(); r++){
			Cell[] row = sheet.getRow(r);
			// Data ends at the first row that is empty or has an empty first cell, even if later
			// rows hold data.
			if(row.length==0 || StringUtils.isEmpty(row[0].getContents())){
				break;
			}

      Document doc = n.getOwnerDocument();
      Element xmlrow = doc.createElement("row");
      Node xmlrownn = n.appendChild(xmlrow);
			for(int c=0; c<colname.size(); c++){
				
				try {
					String value = "";
					// jxl rows may be shorter than the header, so missing trailing cells become
					// empty text.
					if(c >= row.length){
						value="";
					}else{
						value= row[c].getContents();
					}
					// columns named "null" are skipped
					if(!colname.get(c).equals("null")){
           
            Document doc1 = xmlrownn.getOwnerDocument();
             // The header text is used as the element name, so a header that is not a valid XML
             // name throws here and is caught below.
             Element xmlrow1 = doc1.createElement(colname.get(c));
              Node xmlrownn1 = xmlrownn.appendChild(xmlrow1);
 						xmlrownn1.setTextContent(value);
					}
				} catch (Exception e) {
					System.out.println(ArrayUtils.toString(colname));
					e.printStackTrace();
			        // Reports the 1-based spreadsheet row, so r=4 prints "row : 5", then moves on
			        // to the next column.
			        System.out.println("row : "+(r+1)+", col:"+colname.get(c)+"  error "+e.getMessage());
				}
				
			}
		}
		return list;
	}
	private static void readConfig(){
		// Each CSV line needs at least five fields: the file name, three integers and the output
		// name; a non-numeric integer field throws and aborts the whole run.
		List<String[]> strs = CSVTool.parseTxt(System.getProperty("user.dir")+rootPath+"excelToXml.txt", ",", true);
		for(String[] s:strs){
			String filename = s[0];
			List<ToXMLTemp> temp = fileMap.get(filename);
			// s[0] is passed both as the map key and as the last constructor argument.
			ToXMLTemp tx = new ToXMLTemp(Integer.valueOf(s[1]), Integer.valueOf(s[2]), Integer.valueOf(s[3]), s[4], s[0]);
			if(temp!=null){
				temp.add(tx);
			}else{
				temp =new ArrayList<ToXMLTemp>();
				temp.add(tx);
				fileMap.put(filename, temp);
			}
		}
		
	}
}
