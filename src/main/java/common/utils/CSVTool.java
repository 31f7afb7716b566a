/*
 * Loads rows of tab-separated text, jxl spreadsheet sheets or XML into new objects of a
 * caller-supplied class. Each field goes to the setter that StringUtils.toSetMethod derives from a
 * column or element name. For spreadsheets, the row holding field names and the first data row are
 * parameters, and each setter Method is looked up once per column and reused for later rows. The
 * spreadsheet readers close the workbook in a finally block. Other helpers return raw lines, whole
 * text, columns or "value;name" strings for callers that build objects themselves.
 */
package common.utils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import jxl.Cell;
import jxl.Sheet;
import jxl.Workbook;

import org.apache.commons.io.IOUtils;
import org.dom4j.Document;
import org.dom4j.Element;
import org.dom4j.io.SAXReader;

public class CSVTool {

    /**
     * Column separator for the text parser; it is passed to String.split, so it is read as a
     * regular expression.
     */
    private static final String _SPLIT = "\t";

    public static final String _FUNC_SPLIT = ";";

    private static final String _DEF_ENCODE = "utf-8";


    /**
     * A path ending in "xls" is read as sheet 0, with field names on zero-based row 1 and data
     * from row 2; any other path is read as tab-separated UTF-8 text.
     */
    public static List<Object> paser(String file, Class obj) throws Exception {
        if (file.endsWith("xls")) {
            return paserExl(new File(file), obj, 0);
        }
        return paser(new File(file), obj, _DEF_ENCODE);
    }


    public static List<Object> paser(String file, Class obj, int sheet) throws Exception {
        return paserExl(new File(file), obj, sheet);
    }

    public static List<Object> paserExl(String file, Class obj, String name) throws Exception {
        return paserExl(new File(file), obj, name);
    }


    /**
     * The header line names the columns, and every later line becomes one new instance filled
     * through public setters that take one String. Failures are rethrown, so one missing or
     * failing setter aborts the whole file and no list is returned.
     */
    public static List<Object> paser(File file, Class obj, String encoding) throws Exception {
        if (!file.exists()) {
            new FileNotFoundException(file.getName());
        }
        List<Object> list = new ArrayList<>();

        try (BufferedReader br = new BufferedReader(new InputStreamReader(
                new FileInputStream(file), encoding))) {
        String[] colname = br.readLine().split(_SPLIT);

        String str = null;
        Method[] methods = new Method[colname.length];
        int line = 0;
        while ((str = br.readLine()) != null) {
            line++;

            // String.split drops trailing empty fields, so "a\t\t" gives one element and the
            // remaining columns receive "" from the else branch.
            String[] ss = str.split(_SPLIT);

            Object o = obj.newInstance();

            for (int i = 0; i < colname.length; i++) {
                try {
                    // The lookup is lazy and cached per column index, so the reflective search
                    // runs once per column for the whole file.
                    if (methods[i] == null) {
                        methods[i] = obj.getMethod(StringUtils.toSetMethod(colname[i]), String.class);
                    }
                    if (ss.length > i) {
                        methods[i].invoke(o, format(ss[i]));
                    } else {
                        methods[i].invoke(o, "");
                    }
                } catch (Exception e) {
                    throw e;
                }
            }

            list.add(o);
        }

        for (Method m : methods) {
            m = null;
        }

        return list;
        }
    }


    /**
     * Field names come from zero-based row 1 of the named sheet and data from row 2; the workbook
     * is closed in the finally block and the stream by the try-with-resources.
     */
    public static List<Object> paserExl(File file, Class obj, String name) throws Exception {
        try (InputStream is = new FileInputStream(file)) {
            Workbook wb = Workbook.getWorkbook(is);
            Sheet sheet = wb.getSheet(name);

            try {
                return parserExl(sheet, obj, 1, 2);
            } finally {
                wb.close();
            }
        }
    }

    @SuppressWarnings("unchecked")
    public static <T> List<T> paserExl(File file, Class<T> obj, int index) throws Exception {
        try (InputStream is = new FileInputStream(file)) {
            Workbook wb = Workbook.getWorkbook(is);
            Sheet sheet = wb.getSheet(index);

            try {
                return parserExl(sheet, obj, 1, 2);
            } finally {
                wb.close();
            }
        }
    }

    public static <T> List<T> paserExl(File file, Class<T> obj, int index, int fieldRow, int firstParserRow) throws Exception {
        try (InputStream is = new FileInputStream(file)) {
            Workbook wb = Workbook.getWorkbook(is);

            Sheet sheet = wb.getSheet(index);

            try {
                return parserExl(sheet, obj, fieldRow, firstParserRow);
            } finally {
                wb.close();
            }
        }
    }

    public static <T> List<T> paserExl(String path, Class obj, int index, int fieldRow, int firstParserRow)
            throws Exception {
        return paserExl(new File(path), obj, index, fieldRow, firstParserRow);
    }

    public static <T> List<T> paserExl(File file, Class<T> obj, String name, int fieldRow, int firstParserRow)
            throws Exception {
        try (InputStream is = new FileInputStream(file)) {
            Workbook wb = Workbook.getWorkbook(is);
            Sheet sheet = wb.getSheet(name);
            try {
                return parserExl(sheet, obj, fieldRow, firstParserRow);
            } finally {
                wb.close();
            }
        }
    }

    /**
     * Field names are taken left to right up to the first blank header cell, so columns after a
     * gap are ignored. Reading stops at the first row that is empty or has an empty first cell,
     * even if filled rows follow it.
     */
    private static <T> List<T> parserExl(Sheet sheet, Class<T> obj, int fieldRow, int firstParserRow) throws Exception {
        List<T> list = new ArrayList<>();
        Cell[] firstRow = sheet.getRow(fieldRow);
        List<String> colname = new ArrayList<>();
        for (int i = 0; i < firstRow.length; i++) {
            String col = firstRow[i].getContents();
            if (StringUtils.isNotBlank(col)) {
                colname.add(col);
            } else {
                break;
            }
        }

        Method[] methods = new Method[colname.size()];

        for (int r = firstParserRow; r < sheet.getRows(); r++) {
            T o = obj.newInstance();
            Cell[] row = sheet.getRow(r);
            if (row.length == 0 || StringUtils.isEmpty(row[0].getContents())) {
                break;
            }
            for (int c = 0; c < colname.size(); c++) {

                try {
                    String value;
                    if (c >= row.length) {
                        value = "";
                    } else {
                        value = row[c].getContents();
                    }

                    // A column headed "null" is skipped, and empty cells leave the field at its
                    // default, so setters here never receive "".
                    if (colname.get(c).equals("null"))
                        continue;

                    if (StringUtils.isEmpty(value)) {
                        continue;
                    }

                    if (methods[c] == null) {
                        methods[c] = obj.getMethod(StringUtils.toSetMethod(colname.get(c)), String.class);
                    }

                    methods[c].invoke(o, value);
                } catch (Exception e) {
                    // A failing cell is logged with a one-based row number and skipped; the object
                    // is still added with the fields that succeeded.
                    System.out.println("row : " + (r + 1) + ", col:" + colname.get(c) + "  error " + e.getMessage());
                }
            }
            list.add(o);
        }

        return list;
    }

    /**
     * Uses these defaults: type names on row 0, field names on row 2, and data from row 3.
     */
    public static <T> List<T> parserExlAuto(File file, Class<T> obj, int index) throws Exception {
        return parserExlAuto(file, obj, index, 0, 2, 3);
    }

    /**
     * Works like the plain spreadsheet reader, but a type row picks each setter's parameter type,
     * and the cell text is converted before the call. The stream is opened before the try; the
     * finally block closes the workbook if one was read, then the stream.
     */
    public static <T> List<T> parserExlAuto(File file, Class<T> obj, int index, int colType, int fieldRow, int firstParserRow) throws Exception {
        InputStream is = new FileInputStream(file);
        Workbook wb = null;
        try {
        wb = Workbook.getWorkbook(is);
        Sheet sheet = wb.getSheet(index);
        List<T> list = new ArrayList<>();
        Cell[] firstRow = sheet.getRow(fieldRow);
        List<String> colname = new ArrayList<>();
        for (int i = 0; i < firstRow.length; i++) {
            String col = firstRow[i].getContents();
            if (StringUtils.isNotBlank(col)) {
                colname.add(col);
            } else {
                break;
            }
        }
        firstRow = sheet.getRow(colType);
        List<Class> coltype = new ArrayList<>();
        for (int i = 0; i < firstRow.length; i++) {
            String col = firstRow[i].getContents();
            if (StringUtils.isNotBlank(col)) {
                // Only "string", "int" and "bol" add a type, so every non-blank type cell must be
                // one of them for type positions to line up with the field names.
                if (col.equals("string")) {
                    coltype.add(String.class);
                } else if (col.equals("int")) {
                    coltype.add(int.class);
                } else if (col.equals("bol")) {
                    coltype.add(boolean.class);
                }
            } else {
                break;
            }
        }

        Method[] methods = new Method[colname.size()];

        for (int r = firstParserRow; r < sheet.getRows(); r++) {
            T o = obj.newInstance();
            Cell[] row = sheet.getRow(r);
            if (row.length == 0 || StringUtils.isEmpty(row[0].getContents())) {
                break;
            }
            for (int c = 0; c < colname.size(); c++) {

                try {
                    String value;
                    if (c >= row.length) {
                        value = "";
                    } else {
                        value = row[c].getContents();
                    }

                    if (StringUtils.isEmpty(value)) {
                        continue;
                    }

                    if (colname.get(c).equals("null"))
                        continue;

                    if (methods[c] == null) {
                        String te = colname.get(c);
                        // For boolean columns a leading "is" is dropped before the setter name is
                        // derived, so "isOpen" is looked up as if named "Open"; the setter must
                        // take the primitive type exactly.
                        if (coltype.get(c) == boolean.class) {
                            if (te.startsWith("is"))
                                te = te.substring(2);
                        }
                        methods[c] = obj.getMethod(StringUtils.toSetMethod(te), coltype.get(c));
                    }
                    // Integer.parseInt rejects text such as "3.5", which is logged and leaves the
                    // field unset. Booleans are true for anything but "0", so "1" and "yes" both
                    // give true.
                    if (coltype.get(c) == int.class) {
                        methods[c].invoke(o, Integer.parseInt(value));
                    } else if (coltype.get(c) == String.class) {
                        methods[c].invoke(o, value);
                    } else if (coltype.get(c) == boolean.class) {
                        methods[c].invoke(o, !value.equals("0"));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    System.out.println("row : " + (r + 1) + ", col:" + colname.get(c) + "  error " + e.getMessage());

                }
            }
            list.add(o);
        }

        return list;
        } finally {
            if (wb != null) {
                wb.close();
            }
            is.close();
        }
    }

    /**
     * Removes at most one double quote at each end, so a cell written as "abc" with its quotes
     * becomes abc. A lone quote becomes "" because the second check sees an empty string.
     */
    public static String format(String str) {
        if (StringUtils.isEmpty(str))
            return str;
        if (str.charAt(0) == '"') {
            str = str.substring(1);
        }
        if (!str.isEmpty() && str.charAt(str.length() - 1) == '"') {
            str = str.substring(0, str.length() - 1);
        }
        return str;
    }

    /**
     * Reads all UTF-8 lines and splits each one, treating split as a regular expression. On any
     * failure it prints the stack trace and returns the list as filled so far.
     */
    public static List<String[]> parseTxt(String path, String split) {
        List<String[]> list = new ArrayList<>();
        try (InputStreamReader reader = new InputStreamReader(new FileInputStream(path), _DEF_ENCODE)) {
            List<String> lists = IOUtils.readLines(reader);
            String[] strs = null;
            for (String s : lists) {
                list.add(s.split(split));
            }
            return list;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return list;
    }

    /**
     * Returns the whole UTF-8 file as one string, or "" if reading fails.
     */
    public static String parseTxt(String path) {
        String str = "";
        try (InputStreamReader reader = new InputStreamReader(new FileInputStream(path), _DEF_ENCODE)) {
            str = IOUtils.toString(reader);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return str;
    }

    /**
     * Returns one "value;fieldName" string for each non-blank cell, taking each row only up to its
     * first blank cell or the width of the field row.
     */
    public static List<String> parserExl(String path, int index, int fieldRow, int firstParserRow) throws Exception {
        List<String> list = new ArrayList<>();
        File file = new File(path);
        InputStream is = new FileInputStream(file);

        Workbook wb = Workbook.getWorkbook(is);

        Sheet sheet = wb.getSheet(index);

        // Errors after the workbook opens are printed, and the strings collected so far are
        // returned once the finally block has closed the workbook and the stream.
        try {

            Cell[] firstRow = sheet.getRow(fieldRow);
            // The name array has the field row's full width, so a column past the first blank
            // header keeps a null name and its values come out as, for example, "5;null".
            String[] str = new String[firstRow.length];
            for (int i = 0, length = firstRow.length; i < length; i++) {
                String col = firstRow[i].getContents();
                if (StringUtils.isNotBlank(col)) {
                    str[i] = col;
                } else {
                    break;
                }
            }

            for (int r = firstParserRow, length = sheet.getRows(); r < length; r++) {
                Cell[] firstRow_ = sheet.getRow(r);

                for (int i = 0; i < firstRow_.length && i < str.length; i++) {
                    String col = firstRow_[i].getContents();
                    if (StringUtils.isNotBlank(col)) {
                        list.add(col + ";" + str[i]);
                    } else {
                        break;
                    }
                }
            }
            return list;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            wb.close();
            is.close();
        }
        return list;
    }

    /**
     * Joins each row from firstParserRow into one string of cells, each followed by ";", stopping
     * at the row's first blank cell. Cells A, B, blank, C give "A;B;", and a row whose first cell
     * is blank gives "".
     */
    public static List<String> parserExl_(String path, int index, int firstParserRow) throws Exception {
        List<String> list = new ArrayList<>();
        File file = new File(path);
        InputStream is = new FileInputStream(file);

        Workbook wb = Workbook.getWorkbook(is);

        Sheet sheet = wb.getSheet(index);

        try {

            for (int r = firstParserRow, length = sheet.getRows(); r < length; r++) {
                StringBuilder str = new StringBuilder();
                Cell[] firstRow_ = sheet.getRow(r);

                for (int i = 0; i < firstRow_.length; i++) {
                    String col = firstRow_[i].getContents();
                    if (StringUtils.isNotBlank(col)) {
                        str.append(col).append(";");
                    } else {
                        break;
                    }
                }
                list.add(str.toString());
            }
            return list;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            wb.close();
            is.close();
        }
        return list;
    }

    /**
     * Same as the two-argument parseTxt, except that when isAnnotate is set, lines starting with
     * "#" are skipped.
     */
    public static List<String[]> parseTxt(String path, String split, boolean isAnnotate) {
        List<String[]> list = new ArrayList<>();
        try (InputStreamReader reader = new InputStreamReader(new FileInputStream(path), _DEF_ENCODE)) {
            List<String> lists = IOUtils.readLines(reader);
            String[] strs = null;
            for (String s : lists) {
                if (isAnnotate && s.startsWith("#"))
                    continue;
                list.add(s.split(split));
            }
            return list;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return list;
    }

    @SuppressWarnings("unchecked")
    public static <T> List<T> paserXml(File file, Class<T> obj) {
        List<T> result = new ArrayList<>();
        try {
            SAXReader reader = new SAXReader();
            // keep external entities and DTDs from being resolved
            reader.setFeature("http://xml.org/sax/features/external-general-entities", false);
            reader.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
            reader.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
            Document doc = reader.read(file);
            Element rootElement = doc.getRootElement();
            List nodeTopList = rootElement.elements("row");
            Iterator ite = nodeTopList.iterator();

            Element elm = null;
            while (ite.hasNext()) {
                elm = (Element) ite.next();
                T o = obj.newInstance();
                Iterator it = elm.elements().iterator();
                Element e = null;
                while (it.hasNext()) {
                    e = (Element) it.next();
                    String field = e.getName();
                    String value = e.getText();
                    Method method = obj.getMethod(StringUtils.toSetMethod(field), String.class);
                    method.invoke(o, value);
                }
                result.add(o);
            }
            return result;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Reads sheet 0 column by column, keeping only non-empty cells in row order. Columns with no
     * content are left out, so result positions need not match sheet columns: if column B is
     * empty, column C is at index 1.
     */
    public static List<List<String>> paserExlColumn(File file) {
        List<List<String>> result = new ArrayList<>();
        try (InputStream is = new FileInputStream(file)) {
            Workbook wb = Workbook.getWorkbook(is);
            try {
            Sheet sheet = wb.getSheet(0);
            for (int columns = 0; columns < sheet.getColumns(); columns++) {
                List<String> list = new ArrayList<>();
                for (int row = 0; row < sheet.getRows(); row++) {
                    Cell row_s = sheet.getCell(columns, row);
                    String value = row_s.getContents();
                    if (!StringUtils.isEmpty(value)) {
                        list.add(value);
                    }
                }
                if (list.size() > 0) {
                    result.add(list);
                }
            }
            return result;
            } finally {
                wb.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Writes data to the file, replacing its content; I/O errors are printed, not thrown.
     */
    public static void wirteToFile(String data, String file) {
        try {
            try (FileOutputStream out = new FileOutputStream(file)) {
                IOUtils.write(data, out);
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public static void main(String[] args) {
    }
}
