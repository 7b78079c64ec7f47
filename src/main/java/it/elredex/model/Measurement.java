/*
 * Holds one reading with the text that describes it: code, category, action, label and scope, plus
 * subject and detail for extended measurements. It also carries a converter formula, an optional
 * validator, and optional bounds, dates and flags. Each constructor fills a different subset of
 * these fields, and setters fill the rest afterwards. isValid gates evaluate, which then asks the
 * validator about the stored value. copy and clone return shallow copies.
 */
package it.elredex.model;

import it.elredex.obd.Formula;
import it.elredex.obd.ValueChecker;
import it.elredex.sound.NumberUtil;

import java.util.Date;

public class Measurement implements Cloneable {

	private Integer code;
	private String category;
	private String action;
	private String label;
	private String subject;
	private String detail;
	private String description;
	private String scope;

	private ValueChecker validator;

	/**
	 * NaN until set by setValue or by the first constructor; isValid and evaluate both decide from
	 * this value.
	 */
	private double value = Double.NaN;
	private double upperBound = Double.NaN;
	private double lowerBound = Double.NaN;
	private boolean extended = false;
	private boolean sampled = false;
	private boolean disabled = false;
	private boolean calculated = false;
	private Date startDate;
	private Date endDate;
	private Integer minValue;
	private Integer maxValue;
	
	/**
	 * Initialized before any constructor body runs, so constructors without a converter parameter
	 * keep this pass-through formula. Those that take one replace it, even with null.
	 */
	private Formula converter = new IdentityConverter(this);

	public Measurement(Integer code, double value, String category) {
		super();
		
		this.code = code;
		this.value = value;
		this.category = category;
		
	}

	public Measurement(String scope, Integer code, String category, String action, Formula converter, String label) {
		super();
		this.code = code;
		this.category = category;
		this.action = action;
		this.converter = converter;
		this.label = label;
		this.scope = scope;
	}

	public Measurement(String scope, Integer code, String category, String action, Formula converter, String label,
			boolean sample, ValueChecker validator) {
		super();
		this.code = code;
		this.category = category;
		this.action = action;
		this.converter = converter;
		this.label = label;
		this.scope = scope;
		this.sampled = sample;
		this.validator = validator;
	}
	
	public Measurement(String scope, Integer code, String category, String action, Formula converter, String label,
			boolean sample) {
		super();
		this.code = code;
		this.category = category;
		this.action = action;
		this.converter = converter;
		this.label = label;
		this.scope = scope;
		this.sampled = sample;
	}

	public Measurement(String scope, Integer code, String category, String action, String label) {
		super();
		this.code = code;
		this.category = category;
		this.action = action;
		this.label = label;
		this.scope = scope;
	}

	/**
	 * Delegates with an empty label, then marks the measurement extended, so subject and detail
	 * carry the descriptive text instead.
	 */
	public Measurement(String scope, Integer code, String category, String action, Formula converter, String subject, String detail) {
		this(scope, code, category, action, converter, "");
		this.subject = subject;
		this.detail = detail;
		this.extended = true;
	}

	/**
	 * minValue and maxValue are set only here; every other constructor leaves them null.
	 */
	public Measurement(String scope, Integer code, String category, String action, Formula converter, String subject, String detail, Integer minValue, Integer maxValue) {
		this(scope, code, category, action, converter, "");
		this.subject = subject;
		this.detail = detail;
		this.extended = true;
		this.minValue = minValue;
		this.maxValue = maxValue;
	}

	public void setValue(double value) {
		this.value = value;
	}

	public void setAction(String action) {
		this.action = action;
	}

	public void setStartDate(Date startDate) {
		this.startDate = startDate;
	}

	public void setExtended(boolean extended) {
		this.extended = extended;
	}

	public boolean hasValidator() {
		return validator != null;
	}
	
	/**
	 * Three-way result: null when there is no validator or isValid is false, otherwise the
	 * validator's verdict on the current value. For example, a disabled measurement yields null
	 * whatever its value.
	 */
	public Boolean evaluate() {
		return hasValidator() && isValid() ? validator.isValid(value) : null;
	}
	
	public void setEndDate(Date endDate) {
		this.endDate = endDate;
	}

	public void setDescription(String description) {
		this.description = description;
	}
	
	public void setDisabled(boolean disabled) {
		this.disabled = disabled;
	}

	public void setCalculated(boolean calculated) {
		this.calculated = calculated;
	}
	
	public void setLowerBound(double value) {
		this.lowerBound = value;
	}
	
	public Integer getCode() {
		return code;
	}

	public void setUpperBound(double value) {
		this.upperBound = value;
	}

	/**
	 * Public clone that delegates to copy and keeps Object.clone's declared exception.
	 */
	public Object clone() throws CloneNotSupportedException {
		return copy();
	}

	public double getValue() {
		return value;
	}

	public String getCategory() {
		return category;
	}

	public String getAction() {
		return action;
	}

	public double getUpperBound() {
		return upperBound;
	}

	public Formula getConverter() {
		return converter;
	}

	public Date getStartDate() {
		return startDate;
	}

	public Date getEndDate() {
		return endDate;
	}

	public boolean isSampled() {
		return sampled;
	}

	public String getSubject() {
		return subject;
	}

	public String getDetail() {
		return detail;
	}
	
	/**
	 * Shallow copy via Object.clone: the copy shares the Date objects, the validator and the
	 * converter. A default IdentityConverter in the copy still refers to the original measurement.
	 */
	public Measurement copy() throws CloneNotSupportedException {
		return (Measurement) super.clone();
	}

	public boolean isExtended() {
		return extended;
	}

	public String getDescription() {
		return description;
	}

	public Integer getMinValue() {
		return minValue;
	}

	public Integer getMaxValue() {
		return maxValue;
	}

	/**
	 * True only when value passes NumberUtil.isFiniteNumber and the measurement is not disabled.
	 */
	public boolean isValid() {
		return NumberUtil.isFiniteNumber(value) && !disabled;
	}

	public String getLabel() {
		return label;
	}
	
	public String getScope() {
		return scope;
	}

	public boolean isDisabled() {
		return disabled;
	}

	
}
