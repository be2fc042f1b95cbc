/*
 * Keeps a log file header as an ordered list of text lines. A header is either read from a Header
 * element, with properties replaced in each line as it is loaded, or started empty and filled
 * through createLine. toString replaces properties again and ends each line with a newline, clone
 * copies the lines with a different set of properties, and toXML writes the stored text.
 */
package ch.e2e.test;

import ch.e2e.dom.DomUtilities;
import ch.e2e.resource.Properties;
import ch.e2e.util.StringTools;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class LogfileHeader {
	
	private ArrayList<Line> lines;

	public LogfileHeader() {
		this.lines = new ArrayList<Line>();
	} //Constructor

	public LogfileHeader(Element headerElement, HashMap<String, String> properties) {
		this.lines = new ArrayList<Line>();

		// Line elements nested at any depth under the header element are collected, in document
		// order.
		NodeList lines = headerElement.getElementsByTagName("Line");
		int length = lines.getLength();
		for (int i = 0; i < length; i++) {
			Element line = (Element)lines.item(i);
			this.lines.add(new Line(PropertiesHelper.replaceProperties( DomUtilities.getTextValue( line, ""), properties)));
		} //for
	} //Constructor

	/**
	 * The new line is added to the header right away and has no text; it is returned as Object so
	 * the caller can fill it through addText.
	 */
	public Object createLine() {
		Line line = new Line();
		this.lines.add(line);
		return line;
	} //createLine
	
	public String toString() {
		StringBuffer header = new StringBuffer();
		for (Iterator<Line> hiter = lines.iterator(); hiter.hasNext();) {
			Line line = hiter.next();
			// Each line, including the last, ends with '\n': two lines "a" and "b" give "a\nb\n",
			// and no lines give "".
			header.append(PropertiesHelper.replaceProperties(line.toString())).append('\n');
		} //for header
		return header.toString();
	} //toString

	/**
	 * Builds new Line objects holding the substituted text, so changes to the clone do not affect
	 * this header.
	 */
	public LogfileHeader clone( Properties properties) {
		LogfileHeader result = new LogfileHeader();
		ArrayList<Line> clonedLines = new ArrayList<Line>();

		int length = lines.size();
		for ( int i = 0; i < length; i++) {
			Line line = lines.get( i);
			clonedLines.add( new Line( StringTools.replaceProperties( line.text, properties)));
		} //for
		
		result.lines = clonedLines;
		return result;
	} //clone

	public Element toXML( Document ownerDocument) {
		Element result = ownerDocument.createElement( "Header");
		for (Iterator<Line> lineIterator = this.lines.iterator(); lineIterator.hasNext();) {
			Line line = lineIterator.next();

			Element lineElement = ownerDocument.createElement("Line");
			lineElement.appendChild(ownerDocument.createTextNode(line.text));
			result.appendChild(lineElement);
		} //for

		return result;
	} //toXML

	public class Line {

		protected String text;

		public Line() {
		} //Constructor

		public Line(String text) {
			this.text = text;
		} //Constructor

		/**
		 * Replaces any text set earlier instead of appending to it.
		 */
		public void addText(String text) {
			this.text = text;
		} //addText

		public String toString() {
			return text == null? "" : text;
		} //toString

	} //Line

} //LogfileHeader
