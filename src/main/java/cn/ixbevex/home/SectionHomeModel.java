/*
 * Holds a section title and two list references, with no setters. The lists are kept as passed,
 * not copied, so changes made through those same list objects show up in the section.
 */
package cn.ixbevex.home;

import cn.ixbevex.model.CategoryModel;
import cn.ixbevex.model.ProductModel;

import java.util.ArrayList;

/**
 * One home section: a title with either products or categories.
 */
public class SectionHomeModel {
    private String sectionTitle;
    private ArrayList<ProductModel> models;
    private ArrayList<CategoryModel> categoryModel;

    public SectionHomeModel(String sectionTitle, ArrayList<ProductModel> models, ArrayList<CategoryModel> categoryModel) {
        this.sectionTitle = sectionTitle;
        this.models = models;
        this.categoryModel = categoryModel;
    }

    public String getSectionTitle() {
        return sectionTitle;
    }

    public ArrayList<ProductModel> getModels() {
        return models;
    }

    public ArrayList<CategoryModel> getCategoryModel() {
        return categoryModel;
    }
}
