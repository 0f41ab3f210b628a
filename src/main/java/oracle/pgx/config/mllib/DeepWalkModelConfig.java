/*
 * Holds DeepWalk model settings as a plain mutable bean. Each field starts at the default given
 * here and has a getter and setter that store values with no checks, so zero, negative or null
 * values pass through unchanged. The class has only the implicit constructor, so a new instance
 * carries these defaults until setters change them.
 */
package oracle.pgx.config.mllib;

import oracle.pgx.common.types.PropertyType;

public class DeepWalkModelConfig {

    private int minWordFrequency = 1;
    private int batchSize = 128;
    private int numEpochs = 2;
    private int layerSize = 200;

    private double learningRate = 0.025;
    private double minLearningRate = 0.0001;

    private int windowSize = 5;

    private int walkLength = 5;
    private int walksPerVertex = 4;
    /**
     * sampleRate and validationFraction are doubles with no range check; any value the setter
     * receives is kept.
     */
    private double sampleRate = 0.00001;

    private int negativeSample = 10;


    /**
     * Boxed so it can stay null until setLoss stores a value. It is read and written through
     * getLoss and setLoss rather than through accessors named after the field.
     */
    private Double trainingLoss = null;
    private double validationFraction = 0.05;

    /**
     * Defaults to STRING; setVertexIdPropertyType accepts any PropertyType, including null.
     */
    private PropertyType vertexIdPropertyType = PropertyType.STRING;

    /**
     * Default walk property name; setWalkPropertyName stores any string as given, including null.
     */
    private String walkPropertyName = "randomWalks-DeepWalk";

    /**
     * Returns null when no loss has been set.
     */
    public Double getLoss() {
        return trainingLoss;
    }

    /**
     * Passing null clears a previously stored loss.
     */
    public void setLoss(Double trainingLoss) {
        this.trainingLoss = trainingLoss;
    }

    public int getWalkLength() {
        return walkLength;
    }

    public void setWalkLength(int walkLength) {
        this.walkLength = walkLength;
    }


    public int getWalksPerVertex() {
        return walksPerVertex;
    }

    public void setWalksPerVertex(int walksPerVertex) {
        this.walksPerVertex = walksPerVertex;
    }

    public int getMinWordFrequency() {
        return minWordFrequency;
    }

    public void setMinWordFrequency(int minWordFrequency) {
        this.minWordFrequency = minWordFrequency;
    }

    public int getBatchSize() {
        return batchSize;
    }

    public void setBatchSize(int batchSize) {
        this.batchSize = batchSize;
    }

    public int getNumEpochs() {
        return numEpochs;
    }

    public void setNumEpochs(int numEpochs) {
        this.numEpochs = numEpochs;
    }

    public int getLayerSize() {
        return layerSize;
    }

    public void setLayerSize(int layerSize) {
        this.layerSize = layerSize;
    }

    public double getLearningRate() {
        return learningRate;
    }

    public void setLearningRate(double learningRate) {
        this.learningRate = learningRate;
    }

    public double getMinLearningRate() {
        return minLearningRate;
    }

    public void setMinLearningRate(double minLearningRate) {
        this.minLearningRate = minLearningRate;
    }

    public int getWindowSize() {
        return windowSize;
    }

    public void setWindowSize(int windowSize) {
        this.windowSize = windowSize;
    }

    public String getWalkPropertyName() {
        return walkPropertyName;
    }

    public void setWalkPropertyName(String walkPropertyName) {
        this.walkPropertyName = walkPropertyName;
    }

    public double getSampleRate() {
        return sampleRate;
    }

    public void setSampleRate(double sampleRate) {
        this.sampleRate = sampleRate;
    }

    public int getNegativeSample() {
        return negativeSample;
    }

    public void setNegativeSample(int negativeSample) {
        this.negativeSample = negativeSample;
    }

    public double getValidationFraction() {
        return validationFraction;
    }

    public void setValidationFraction(double validationFraction) {
        this.validationFraction = validationFraction;
    }

    public PropertyType getVertexIdPropertyType() {
        return vertexIdPropertyType;
    }

    public void setVertexIdPropertyType(PropertyType vertexIdPropertyType) {
        this.vertexIdPropertyType = vertexIdPropertyType;
    }
}
