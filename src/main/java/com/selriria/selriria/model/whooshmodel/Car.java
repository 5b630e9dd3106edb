/*
 * Keeps a car's plate, country plate, label, default flag, US state and checked mark, and can
 * mirror edits into an XML DOM. The two-argument setters bind DOM nodes to fields. The update
 * methods change the field and then rewrite the bound node, if there is one. The plain setters
 * change only the field. The DOM references are transient, so after deserialization they are null
 * and updates reach the fields only. updateDefault with no bound attribute falls back to scanning
 * the document given to setDocument.
 */
package com.selriria.selriria.model.whooshmodel;

import com.selriria.selriria.utils.USState;
import com.selriria.selriria.utils.XhtmlUtils;

import java.io.Serializable;

import javax.xml.xpath.XPath;
import javax.xml.xpath.XPathConstants;
import javax.xml.xpath.XPathExpressionException;
import javax.xml.xpath.XPathFactory;

import org.w3c.dom.Attr;
import org.w3c.dom.CDATASection;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class Car implements Serializable {

	private static final long serialVersionUID = -1925169467602147264L;
	private String mPlate;
	private String mCountryPlate;
	private String mLabel;
	private boolean mIsDefault;
	private String mDisplayLabel;
	private USState mUSState;
	private boolean mChecked;
	/**
	 * Needed only by setCarAsDefault, which searches the whole document for car entries.
	 */
	private transient Document mDocument;

	private transient Element mElementPlate;
	private transient Element mElementCountryPlate;
	private transient Element mElementLabel;
	private transient Element mStateElement;
	private transient Attr mAttributeIsDefault;

	public Car(String plate, String label, String countryPlate,
			boolean isDefault) {
		// The plate is stored upper-cased, so a null plate throws NullPointerException.
		mPlate = plate.toUpperCase();
		mCountryPlate = countryPlate;
		mLabel = label;
		mIsDefault = isDefault;
	}

	public Car() {

	}

	public void setDocument(Document document) {
		mDocument = document;
	}

	public String getPlate() {
		return mPlate;
	}

	public void setPlate(String plate, Element plateElement) {
		mPlate = plate.toUpperCase();
		mElementPlate = plateElement;
	}

	public String getCountryPlate() {
		return mCountryPlate;
	}

	public void setCountryPlate(String countryPlate, Element countryPlateElement) {
		mCountryPlate = countryPlate;
		mElementCountryPlate = countryPlateElement;
	}

	public String getLabel() {
		return mLabel;
	}

	public void setLabel(String label, Element labelElement) {
		mLabel = label;
		mElementLabel = labelElement;
	}

	public void setLabel(String label) {
		mLabel = label;
	}

	/**
	 * Rewrites the bound element so it holds exactly one CDATA section with the new label; with no
	 * bound element, only the field changes.
	 */
	public void updateLabeL(String label) {
		mLabel = label;
		if (mElementLabel != null) {
			CDATASection cdata = mElementLabel.getOwnerDocument()
					.createCDATASection(label);
			NodeList nodes = mElementLabel.getChildNodes();
			// the node list is live, so remove from the end
			for (int i = nodes.getLength() - 1; i >= 0; i--) {
				mElementLabel.removeChild(nodes.item(i));
			}
			mElementLabel.appendChild(cdata);
		}
	}

	public void updateCountryPlate(String countryPlate) {
		mCountryPlate = countryPlate;
		if (mElementCountryPlate != null) {
			mElementCountryPlate.setTextContent(countryPlate);
		}
	}

	/**
	 * The field keeps the case it was given, while the element text is upper-cased: "ab12" is
	 * stored as "ab12" but written as "AB12".
	 */
	public void updatePlate(String plate) {
		mPlate = plate;
		if (mElementPlate != null) {
			mElementPlate.setTextContent(plate.toUpperCase());
		}
	}

	public void setDisplayLabel(String displayLabel) {
		mDisplayLabel = displayLabel;
	}

	/**
	 * Built lazily and cached. Label "Work" with plate "AB12" gives "Work - AB12"; an empty label
	 * gives just "AB12". Later label changes do not show until the display label is reset to null
	 * or empty.
	 */
	public String getDisplayLabel() {
		if (mDisplayLabel == null || mDisplayLabel.isEmpty()) {
			StringBuilder strBuilder = new StringBuilder();
			if (mLabel != null && !mLabel.isEmpty()) {
				strBuilder.append(mLabel);
				strBuilder.append(" - ");
			}
			strBuilder.append(mPlate);
			mDisplayLabel = strBuilder.toString();
		}
		return mDisplayLabel;
	}

	public boolean isDefault() {
		return mIsDefault;
	}

	public void setIsDefault(boolean isDefault) {
		mIsDefault = isDefault;
	}

	public void setIsDefault(boolean isDefault, Attr defaultAttribute) {
		mIsDefault = isDefault;
		mAttributeIsDefault = defaultAttribute;
	}

	/**
	 * A bound attribute is set to "yes" or "no" directly; otherwise the document-wide scan updates
	 * the matching car div.
	 */
	public void updateDefault(boolean isDefault) {
		mIsDefault = isDefault;

		if (mAttributeIsDefault != null) {
			if (mIsDefault) {
				mAttributeIsDefault.setTextContent("yes");
			} else {
				mAttributeIsDefault.setTextContent("no");
			}
		} else {
			setCarAsDefault();
		}
	}

	/**
	 * Counts the car divs, then selects each one again by 1-based XPath position i + 1 together
	 * with its plate span. Plates are compared ignoring case.
	 */
	private void setCarAsDefault() {

		try {
			//created xpath expression
			XPathFactory xPathfactory = XPathFactory.newInstance();
			XPath xpath = xPathfactory.newXPath();
			String expression = "/entry/content/div/div[@itemtype='http://selriria.com/Car']";
			//evaluating expression result on XMLDocument
			NodeList nodes = (NodeList) xpath.evaluate(expression, this.mDocument,
					XPathConstants.NODESET);
			for (int i = 0; i < nodes.getLength(); i++) {
				String value = null;
				Element element = XhtmlUtils
						.getElementForXpath(
								"/entry/content/div/div[@itemtype='http://selriria.com/Car']["
										+ (i + 1) + "]", mDocument);

				if (element != null) {

					Element countryElement = XhtmlUtils
							.getElementForXpath(
									"/entry/content/div/div[@itemtype='http://selriria.com/Car']["
											+ (i + 1)
											+ "]/span[@itemprop='plate']",
									mDocument);
					// A div with no plate span leaves value null, so that div can only be cleared
					// when this car becomes the default.
					if (countryElement != null) {
						value = countryElement.getTextContent();
					}
					// This car's div takes its own flag; a new default car clears the others.
					if (value != null && value.equalsIgnoreCase(mPlate)) {
						element.setAttribute("default", mIsDefault ? "yes" : "no");
					} else if (mIsDefault) {
						element.setAttribute("default", "no");
					}

				}
			}
		} catch (XPathExpressionException e) {

		}
	}

	public void setCountryPlate(String carPlate) {
		mCountryPlate = carPlate;
	}

	/**
	 * Unlike the constructor and setPlate, this stores the plate without upper-casing it.
	 */
	public void setLicensePlate(String carPlate) {
		mPlate = carPlate;
	}

	public void setState(USState state) {
		mUSState = state;
	}

	public USState getState() {
		return mUSState;
	}

	public void setState(USState uSState, Element stateElement) {
		mUSState = uSState;
		mStateElement = stateElement;
	}

	/**
	 * With no bound state element, this creates a span with itemprop "region-plate" next to the
	 * country-plate element. That needs mElementCountryPlate bound, or it throws
	 * NullPointerException. A null state then throws at getAbbreviation.
	 */
	public void updateState(USState uSState) {
		mUSState = uSState;
		if (mStateElement == null) {
			mStateElement = mElementCountryPlate.getOwnerDocument()
					.createElement("span");
			mStateElement.setAttribute("itemprop", "region-plate");
			mElementCountryPlate.getParentNode().appendChild(mStateElement);
		}
		mStateElement.setTextContent(mUSState.getAbbreviation());
	}

	/**
	 * Does nothing unless a state element is bound, so a state set with setState(USState) alone
	 * stays in place.
	 */
	public void removeState() {
		if (mStateElement != null) {
			mStateElement.getParentNode().removeChild(mStateElement);
			mStateElement = null;
			mUSState = null;
		}
	}

	public boolean isChecked() {
		return mChecked;
	}

	public void setChecked(boolean mChecked) {
		this.mChecked = mChecked;
	}
}
