package ixdevia.desaypatterns.patterns;

public class GridViewData {
}
